// Stands in for the Munion ad SDK's request entry of an ad kind.
package com.taobao.munion.controller;

public interface RequestSource<T> {
	void request(T entity, ResponseCallback callback);
}
