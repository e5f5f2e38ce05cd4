// Stands in for the Munion ad SDK's bundled Volley: a failed request.
package com.taobao.munion.base.volley;

public class VolleyError extends Exception {
	public VolleyError(String message) {
		super(message);
	}
}
