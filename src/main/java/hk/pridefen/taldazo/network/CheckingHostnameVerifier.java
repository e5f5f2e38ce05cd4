/*
 * Adapts Apache HttpClient's browser-compatible host name check to the javax.net.ssl
 * HostnameVerifier interface, passing each hostname and session through unchanged.
 */
package hk.pridefen.taldazo.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class CheckingHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}
