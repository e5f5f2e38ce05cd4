// Stands in for the Munion ad SDK's bundled Volley: a parsed response and its error listener.
package com.taobao.munion.base.volley;

public class Response<T> {
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
