// Stands in for the Munion ad SDK's JSON response listener.
package com.taobao.munion.base;

import com.taobao.munion.base.volley.Response;

import org.json.JSONObject;

public interface JsonListener extends Response.ErrorListener {
	void onResponse(JSONObject response);
}
