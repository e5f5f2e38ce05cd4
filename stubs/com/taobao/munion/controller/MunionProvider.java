// Stands in for the Munion ad SDK's provider base: builds the request URL from getUrl and getParams.
package com.taobao.munion.controller;

import com.taobao.munion.base.JsonListener;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.RequestException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MunionProvider<T> {
	public abstract JsonRequest createRequest(T entity, JsonListener callback) throws RequestException;

	public abstract T parseEntity(T entity, JSONObject json);

	protected abstract String getUrl();

	protected Map<String, Object> getParams(T entity) throws RequestException {
		return new LinkedHashMap<String, Object>();
	}

	/** getUrl ends with "?"; each value is URL-encoded. */
	protected String buildUrl(T entity) throws RequestException {
		StringBuilder sb = new StringBuilder(getUrl());
		for (Map.Entry<String, Object> e : getParams(entity).entrySet())
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8)).append('&');
		return sb.substring(0, sb.length() - 1);
	}
}
