/*
 * Static helpers that send HTTP requests with the Apache HttpClient API and return the response
 * body as a string, or write a download to disk. Each call builds a fresh client: the
 * SSL-configured one for https URLs, otherwise the plain one from newClient. The request runs
 * through StringResponseHandler or FileDownloadHandler, and finally shuts the client's connection
 * manager down, so no connection is reused across calls. Caught exceptions are printed and give a
 * null result, or -1 for downloads.
 */
package hk.pridefen.taldazo.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil {

	private static final Charset utf8Charset = Charset.forName("UTF-8");
	
	/**
	 * Builds the body from params and file. With neither, an empty POST is sent; with only file,
	 * the raw file is the body with mineType as its content type. Otherwise each param becomes a
	 * UTF-8 text part, and file, if present, is added as a part named "file".
	 */
	public static String postForm(final String url, final Header[] headers, final Map<String, String> params, File file, final String mineType) {
		HttpPost request = null;
		StringResponseHandler responseHandler = null;
		HttpClient httpClient = null;
		try {
			request = new HttpPost(url);
			responseHandler = new StringResponseHandler();
			// The scheme check is a case-sensitive prefix test on the URL string.
			if (url.startsWith("https")) {
				httpClient = createSslClient();
			} else {
				httpClient = createHttpClient();
			}

			if (headers != null) {
				request.setHeaders(headers);
			}
			if(params != null || file != null) {
				if(params == null) {
					request.setEntity(new FileEntity(file, mineType));
				} else {
					MultipartEntity entity = new MultipartEntity();
					Set<String> keys = params.keySet();
					for (String string : keys) {
						String value = params.get(string);
						entity.addPart(string,new StringBody(value,utf8Charset));
					}
					if(file != null) {
						entity.addPart("file", new FileBody(file));
					}
					request.setEntity(entity);
				}
			}
			// The handler reads the body whatever the status code, so error responses come back as
			// ordinary strings.
			return httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(httpClient != null) {
				// Shutting down the manager closes the connections opened for this single-use
				// client.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;		
	}
	/**
	 * Sends each entry of params as a binary part whose file name is its key, plus an optional
	 * part named "file". params must not be null, since its key set is read directly.
	 */
	public static String postFileBytes(final String url, final Header[] headers, final Map<String,byte[]> params, File file) {
		HttpPost request = null;
		StringResponseHandler responseHandler = null;
		HttpClient httpClient=null;
		try {
			request = new HttpPost(url);
			responseHandler = new StringResponseHandler();
			
			if (url.startsWith("https")) {
				httpClient = createSslClient();
			} else {
				httpClient = createHttpClient();
			}

			if (headers != null) {
				request.setHeaders(headers);
			}
				MultipartEntity entity = new MultipartEntity();
				Set<String> keys = params.keySet();
				for (String string : keys) {
					byte[] data = params.get(string);
					entity.addPart(string,new ByteArrayBody(data,string));
				}
				if(file != null) {
					entity.addPart("file", new FileBody(file));
				}
				request.setEntity(entity);
			return httpClient.execute(request, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;		
	}	
	/**
	 * Matches the multipart branch of postForm, except that the file part is named "param" and
	 * params must not be null.
	 */
	public static String postMultipart(final String url, final Header[] headers, final Map<String, String> params, final File file) {
		HttpPost request = null;
		StringResponseHandler responseHandler = null;
		HttpClient httpClient=null;
		try {
			request = new HttpPost(url);
			responseHandler = new StringResponseHandler();
			
			if (url.startsWith("https")) {
				httpClient = createSslClient();
			} else {
				httpClient = createHttpClient();
			}

			if (headers != null) {
				request.setHeaders(headers);
			}
			MultipartEntity entity = new MultipartEntity();
			Set<String> keys = params.keySet();
			for (String string : keys) {
				String value = params.get(string);
				entity.addPart(string,new StringBody(value,Charset.forName("UTF-8")));
			}
			if(file != null) {
				entity.addPart("param", new FileBody(file));
			}
			request.setEntity(entity);
			return httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	/**
	 * Sets HTTP 1.1, a UTF-8 content charset, schemes for ports 80 and 443, and a thread-safe
	 * connection manager, with a 3 s connect timeout and a 6 s read timeout. If any step throws,
	 * it falls back to a default client without these settings.
	 */
	private static HttpClient createSslClient() {
		HttpClient client = null;
		try {
			SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
			// Hostnames are checked with the browser-compatible rules, which let wildcard
			// certificate names match subdomains.
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams basicHttpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(basicHttpParams, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", ssf, 443));

			ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(basicHttpParams, registry);

			client = new DefaultHttpClient(clientConnectionManager, basicHttpParams);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 6000);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/** 发送HttpGet请求 */
	public static int downloadFile(final String urlString, String savePath) {
		// Returns -1 for an empty URL or path, for the literal URL "null", or when an exception is
		// thrown. Otherwise it returns FileDownloadHandler's status code, and the file is written
		// only on 200.
		int result = -1;
		if(TextUtils.isEmpty(urlString) || TextUtils.isEmpty(savePath) || "null".equals(urlString)) {
			return result;
		}
		HttpClient httpClient = null;
		try {
			HttpGet request = new HttpGet(urlString);
			FileDownloadHandler responseHandler = new FileDownloadHandler(savePath);
			// The SSL client is used whatever the scheme; it registers both http and https, so
			// either kind of URL works.
			httpClient = createSslClient();
			result = httpClient.execute(request, responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	/**
	 * newClient(null, false) gives a UTF-8 content charset, an 8 s connect timeout and a 60 s read
	 * timeout.
	 */
	public static DefaultHttpClient createHttpClient() {
		return newClient(null, false);
	}
	
	/**
	 * The first argument, when not null, replaces UTF-8 as the content charset. serverGzip picks
	 * the timeouts: true gives 3 s connect and 5 s read, false gives 8 s and 60 s.
	 */
	private static DefaultHttpClient newClient(String userAgent, boolean serverGzip) {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		// With expect-continue off, the body is sent at once instead of after waiting for a 100
		// reply.
		client.getParams().setParameter("http.protocol.expect-continue", false);
		
		client.getParams().setParameter("http.protocol.content-charset", userAgent == null ? "UTF-8" : userAgent);
		HttpConnectionParams.setSoTimeout(client.getParams(), serverGzip ? 5000 : 60000);
		HttpConnectionParams.setSocketBufferSize(client.getParams(), 8192);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), serverGzip ? 3000 : 8000);
		return client;
	}
}
