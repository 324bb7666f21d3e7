package com.valrinex.sdk.nodecommand.config;

import java.net.URL;
import java.util.Locale;

/**
 * Settings for connection to the Node API.
 */
public class NodeSetting {

	/**
	 * Types of URI scheme used for node connection.
	 */
	public static enum Scheme {
		/**
		 * Standard default ports for each scheme.
		 */
		HTTP(80), HTTPS(443);

		private final int mDefaultPort;

		private Scheme(int pDefaultPort) {
			mDefaultPort = pDefaultPort;
		}

		/** Returns the default port for the scheme. */
		public int getDefaultPort() {
			return mDefaultPort;
		}
	}

	private Scheme mScheme;
	private String mBasePath;
	private String mHost;
	private int mPort;
	/**
	 * User and password are final; only the other fields can change after construction, through
	 * setApiURL and the setters.
	 */
	private final String mNodeUser;
	private final String mPassword;
	private int mConnectionTimoutMs;
	private int mSocketTimeoutMs;
	private NodeProxySetting mProxySetting;
	private String mUserAgentInfo;

	/**
	 * Constructs the node connection setting.
	 *
	 * @param pScheme
	 *            scheme for node connection, either {@link Scheme#HTTP} or {@link Scheme#HTTPS}
	 * @param pHost
	 *            Node host
	 * @param pPort
	 *            Node port
	 */
	public NodeSetting(Scheme pScheme, String pHost, int pPort) {
		// Leaves user and password null.
		this(pScheme, pHost, pPort, null, null);
	}

	/**
	 * Constructs the node connection setting.
	 *
	 * @param pScheme
	 *            scheme for node connection, either {@link Scheme#HTTP} or {@link Scheme#HTTPS}
	 * @param pHost
	 *            Node host
	 * @param pPort
	 *            Node port
	 * @param pNodeUser
	 *            Node user name
	 * @param pPassword
	 *            Node password
	 */
	public NodeSetting(Scheme pScheme, String pHost, int pPort, String pNodeUser, String pPassword)  {
		// Defaults are an empty base path, zero timeouts, no proxy and no user agent. No argument
		// is checked, so scheme and host may be null.
		mBasePath = "";
		mConnectionTimoutMs = 0;
		mSocketTimeoutMs = 0;
		mProxySetting = null;

		mScheme = pScheme;
		mHost = pHost;
		mNodeUser = pNodeUser;
		mPort = pPort;
		mPassword = pPassword;
	}

	/** Returns the node REST API base path. */
	public String getBasePath() {
		return mBasePath;
	}

	/** Returns the node User Agent header. */
	public String getUserAgentInfo() {
		return mUserAgentInfo;
	}

	/** Returns the node connection timeout in milliseconds. */
	public int getConnectionTimeoutMs() {
		return mConnectionTimoutMs;
	}

	/** Returns the node host. */
	public String getHost() {
		return mHost;
	}

	/** Returns the node user name. */
	public String getNodeUser() {
		return mNodeUser;
	}

	/** Returns the node password. */
	public String getPassword() {
		return mPassword;
	}

	/** Returns the node port. */
	public int getPort() {
		return mPort;
	}

	/** Returns the node proxy setting if set. */
	public NodeProxySetting getProxy() {
		return mProxySetting;
	}

	/** Returns the node URI scheme. */
	public Scheme getScheme() {
		return mScheme;
	}

	/** Returns the node connection socket timeout in milliseconds. */
	public int getSocketTimeoutMs() {
		return mSocketTimeoutMs;
	}

	/**
	 * Initializes the settings from the API URL.
	 *
	 * @param pApiUrl
	 *            URL for the Node API
	 */
	public void setApiURL(URL pApiUrl) {
		mHost = pApiUrl.getHost();
		// URL.getPort() gives -1 when the URL names no port; the scheme default port is not
		// substituted here.
		mPort = pApiUrl.getPort();
		// Locale.US keeps upper-casing independent of the default locale; any protocol other than
		// http or https throws IllegalArgumentException.
		mScheme = Scheme.valueOf(pApiUrl.getProtocol().toUpperCase(Locale.US));
		// Empty string when the URL has no path. User, password, timeouts, proxy and user agent
		// keep their earlier values.
		mBasePath = pApiUrl.getPath();
	}

	/**
	 * Sets the node REST API base path.
	 *
	 * @param pBasePath
	 *            the node API path
	 */
	public void setBasePath(String pBasePath) {
		mBasePath = pBasePath;
	}

	/**
	 * Sets the Node User Agent header.
	 *
	 * @param pUserAgentInfo
	 *            Node User Agent header
	 */
	public void setUserAgentInfo(String pUserAgentInfo) {
		mUserAgentInfo = pUserAgentInfo;
	}

	/**
	 * Sets connection timeout for node.
	 *
	 * @param pConnectionTimeout
	 *            timeout in milliseconds
	 */
	public void setConnectionTimeoutMs(int pConnectionTimeout) {
		mConnectionTimoutMs = pConnectionTimeout;
	}

	/**
	 * Defines proxy setting for node.
	 *
	 * @param pNodeProxySetting
	 *            {@link NodeProxySetting}
	 */
	public void setProxySetting(NodeProxySetting pNodeProxySetting) {
		mProxySetting = pNodeProxySetting;
	}

	/**
	 * Sets socket timeout for node.
	 *
	 * @param pSocketTimeout
	 *            timeout in milliseconds
	 */
	public void setSocketTimeoutMs(int pSocketTimeout) {
		mSocketTimeoutMs = pSocketTimeout;
	}

	/** Returns true if scheme is HTTPS */
	public boolean useSSL() {
		// False when the scheme is null.
		return Scheme.HTTPS == mScheme;
	}

	@Override
	public String toString() {
		// The password is never appended; a missing proxy prints as empty brackets.
		StringBuilder stringBuilder = new StringBuilder()
			.append(getClass().getSimpleName()).append(" scheme [").append(mScheme).append("]")
			.append(" host [").append(mHost).append("]")
			.append(" port [").append(mPort).append("]")
			.append(" node-user [").append(mNodeUser).append("]")
			.append(" base-path [").append(mBasePath).append("]")
			.append(" conn-timeout [").append(mConnectionTimoutMs).append("]")
			.append(" sock-timeout [").append(mSocketTimeoutMs).append("]")
			.append(" user-agent [").append(mUserAgentInfo).append("]")
			.append(" proxy [").append(mProxySetting == null ? "" : mProxySetting.toString()).append("]");

		return stringBuilder.toString();
	}
}
