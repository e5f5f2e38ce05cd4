// Stands in for the Munion ad SDK's bundled Volley request. Nothing sends it: the ad service can't
// be reached, so its sender delivers an error.
package com.taobao.munion.base.volley;

import java.util.Map;

public abstract class Request {
	private final String url;
	private final Response.ErrorListener errorListener;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.url = url;
		this.errorListener = errorListener;
	}

	public String getUrl() {
		return url;
	}

	public void deliverError(VolleyError error) {
		if (errorListener != null)
			errorListener.onErrorResponse(error);
	}

	protected abstract Response<?> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(Object response);

	public abstract Map<String, String> getHeaders() throws AuthFailureError;

	public abstract String getPostBodyContentType();

	public abstract byte[] getPostBody();

	public abstract String getBodyContentType();

	public abstract byte[] getBody();
}
