package hk.pridefen.taldazo.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate chain. TrustAllSocketFactory no longer uses it: it
 * checks chains with the platform's default trust managers.
 */
class TrustAllManager implements X509TrustManager {

	final TrustAllSocketFactory factory;

	TrustAllManager(TrustAllSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
