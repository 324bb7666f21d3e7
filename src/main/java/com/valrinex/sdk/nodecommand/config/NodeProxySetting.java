package com.valrinex.sdk.nodecommand.config;

/**
 * Proxy setting for node connections.
 */
public class NodeProxySetting {

	/**
	 * All fields are final, so a proxy setting cannot change after construction.
	 */
	private final String mHost;
	private final int mPort;
	private final String mAuthName;
	private final String mAuthPassword;
	private final boolean mIsSecure;

	/**
	 * Constructs the proxy setting.
	 *
	 * @param pHost
	 *            host of the proxy
	 * @param pPort
	 *            port of the proxy
	 */
	public NodeProxySetting(String pHost, int pPort) {
		// Builds a non-secure proxy with no login name or password.
		this(pHost, pPort, false, null, null);
	}

	/**
	 * Constructs the proxy setting.
	 *
	 * @param pHost
	 *            host of the proxy
	 * @param pPort
	 *            port of the proxy
	 * @param pIsSecure
	 * 			  whether a proxy should be secure
	 * @param pAuthName
	 * 			  login name for authorization
	 * @param pAuthPassword
	 * 			  password for authorization
	 */
	public NodeProxySetting(String pHost, int pPort, boolean pIsSecure, String pAuthName, String pAuthPassword) {
		// Whitespace-only hosts are rejected too, but the host is stored untrimmed.
		if (pHost == null || pHost.trim().length() == 0) {
			throw new IllegalArgumentException("Proxy host should not be null");
		}

		// Only zero is rejected; negative ports and ports above 65535 pass.
		if (pPort == 0) {
			throw new IllegalArgumentException("Port should not be 0");
		}

		mHost = pHost;
		mPort = pPort;
		mAuthName = pAuthName;
		mAuthPassword = pAuthPassword;
		mIsSecure = pIsSecure;
	}

	/** Returns the proxy port. */
	public int getPort() {
		return mPort;
	}

	/** Returns the proxy host. */
	public String getHost() {
		return mHost;
	}

	/** Returns whether a proxy is secure. */
	public boolean isSecure () {
		return mIsSecure;
	}

	/** Returns the proxy login name for a secure proxy. */
	public String getAuthName() {
		return mAuthName;
	}

	/** Returns the proxy password for a secure proxy. */
	public String getAuthPassword() {
		return mAuthPassword;
	}
	@Override
	public String toString() {
		// The password is never appended; the user name is, and prints as null when unset.
		StringBuilder stringBuilder = new StringBuilder()
				.append(getClass().getSimpleName()).append(" host [").append(mHost).append("]")
				.append(" port [").append(mPort).append("]")
				.append(" user [").append(mAuthName).append("]")
				.append(" secure [").append(mIsSecure).append("]");

		return stringBuilder.toString();
	}
}
