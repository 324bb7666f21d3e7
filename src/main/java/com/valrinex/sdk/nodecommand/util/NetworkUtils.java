package com.valrinex.sdk.nodecommand.util;

import java.net.URL;
import java.util.Locale;

/**
 * Collection of network-oriented utilities.
 */
public class NetworkUtils
{
    /**
     * Enumeration of supported or possibly supported transfer protocols.
     */
    public enum Protocol
    {
        /**
         * Unknown Protocol
         */
        UNKNOWN(80),
        /**
         * HTTP address.
         */
        HTTP(80),

        /**
         * HTTPS address.
         */
        HTTPS(443);

        /**
         * UNKNOWN shares HTTP's default port of 80.
         */
        private final int mDefaultPort;

        Protocol(int pDefaultPort)
        {
            mDefaultPort = pDefaultPort;
        }

        /**
         * @return The default port number for this protocol.
         */
        public int getProtocolDefaultPort()
        {
            return mDefaultPort;
        }
    }

    /**
     * Checks whether this node address denotes an invocation of the Node API
     * (i.e. <tt>http://</tt> or <tt>https://</tt>).
     *
     * @param pUrl the node install location
     * @return <tt>true</tt> if the supported node
     */
    public static boolean isNodeSupported(URL pUrl)
    {
        if (pUrl == null)
        {
            return false;
        }

        // Compares the URL scheme to the enum constant names, ignoring case, so "HTTP" and "http"
        // both match.
        if (pUrl.getProtocol().equalsIgnoreCase(Protocol.HTTP.name()))
        {
            return true;
        }

        if (pUrl.getProtocol().equalsIgnoreCase(Protocol.HTTPS.name()))
        {
            return true;
        }

        return false;
    }

    /**
     * Identifies the type of {@link Protocol} used by this URL address.
     *
     * @param pUrl the URL
     * @return the protocol, never <tt>null</tt>.
     */
    public static Protocol protocolOf(URL pUrl)
    {
        // pUrl must not be null here. Locale.US keeps upper-casing independent of the default
        // locale. A scheme such as "ftp" gives UNKNOWN.
        final String s = pUrl.getProtocol().toUpperCase(Locale.US);
        for (Protocol protocol : Protocol.values())
        {
            if (s.equals(protocol.name()))
            {
                return protocol;
            }
        }

        return Protocol.UNKNOWN;
    }
}
