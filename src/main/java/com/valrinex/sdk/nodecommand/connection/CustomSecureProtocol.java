package com.valrinex.sdk.nodecommand.connection;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The secure socket factory registered for HTTPS node connections. It trusts the certificates the
 * JVM's trust store trusts and checks that the host name matches the certificate.
 */
public final class CustomSecureProtocol {

    /** The TLS protocol used for node connections. */
    private static final String SSL_VERSION = "TLSv1.2";

    private CustomSecureProtocol() {
    }

    /**
     * Returns the TLS protocol used for node connections.
     */
    public static String sslVersion() {
        return SSL_VERSION;
    }

    /**
     * Creates the socket factory for HTTPS connections.
     *
     * @throws GeneralSecurityException if the protocol is not available.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance(SSL_VERSION);
        // Null managers select the JVM defaults: its own key and trust stores.
        context.init(null, null, null);
        return new SSLSocketFactory(context, SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }
}
