// Stands in for the Munion ad SDK's bundled Volley: a request that could not be authorised.
package com.taobao.munion.base.volley;

public class AuthFailureError extends VolleyError {
	public AuthFailureError(String message) {
		super(message);
	}
}
