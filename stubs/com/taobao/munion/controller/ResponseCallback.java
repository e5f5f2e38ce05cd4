// Stands in for the Munion ad SDK's answer to a settings request: the parsed entity or the failure.
package com.taobao.munion.controller;

import com.taobao.munion.exception.RequestException;

public interface ResponseCallback {
	void onResponse(Object entity);

	void onError(RequestException e);
}
