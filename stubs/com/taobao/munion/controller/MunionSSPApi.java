// Stands in for the Munion ad SDK's request facade. The ad service can't be reached here, so each
// request ends in onError.
package com.taobao.munion.controller;

import com.taobao.munion.base.JsonListener;
import com.taobao.munion.base.volley.VolleyError;
import com.taobao.munion.exception.RequestException;

import org.json.JSONObject;

public class MunionSSPApi<E, P extends MunionProvider<E>> {
	protected final P provider;

	public MunionSSPApi(P provider) {
		this.provider = provider;
	}

	protected void sendRequest(final E entity, final ResponseCallback callback) {
		try {
			provider.createRequest(entity, new JsonListener() {
				@Override
				public void onResponse(JSONObject json) {
					callback.onResponse(provider.parseEntity(entity, json));
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onError(new RequestException(error.getMessage()));
				}
			}).deliverError(new VolleyError("ad service unreachable"));
		} catch (RequestException e) {
			callback.onError(e);
		}
	}
}
