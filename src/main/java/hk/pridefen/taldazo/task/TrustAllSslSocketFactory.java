/*
 * Extends Apache HttpClient's SSLSocketFactory so that sockets come from its own TLS SSLContext.
 * The parent, built with the given trust store, still supplies the hostname verifier. The context
 * is initialized with null key managers, trust managers and random source, so it uses the platform
 * defaults for each.
 */
package hk.pridefen.taldazo.task;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory
{
    /**
     * Created when the object is constructed, before the constructor body runs. getInstance can
     * throw NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance( "TLS" );

    public TrustAllSslSocketFactory( KeyStore truststore ) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super( truststore );

        // init must run before getSocketFactory is called in either createSocket method, or those
        // calls throw IllegalStateException.
        sslContext.init( null, null, null );
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException, UnknownHostException
    {
        SSLSocket sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
        // The layered socket's host is checked with the parent's verifier, which throws an
        // IOException on a name mismatch. In that case the socket is not returned.
        getHostnameVerifier().verify( host, sslSocket );
        return sslSocket;
    }

}
