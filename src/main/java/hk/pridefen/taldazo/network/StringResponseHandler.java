/*
 * Response handler that returns the entity body as a string, decoded with the charset field, or
 * with UTF-8 while that field is null. It returns null when the response has no entity and does
 * not check the status code.
 */
package hk.pridefen.taldazo.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class StringResponseHandler implements ResponseHandler<String> {
	private String charset;

	public StringResponseHandler() {
	}

	public String readBody(HttpResponse response) throws ClientProtocolException, IOException {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			if (charset == null) {
				return EntityUtils.toString(entity, "UTF-8");
			} else {
				return EntityUtils.toString(entity, charset);
			}
		}

		return null;
	}

	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		return readBody(response);
	}
}
