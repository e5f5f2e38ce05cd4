// Stands in for the Munion ad SDK's request failure.
package com.taobao.munion.exception;

public class RequestException extends Exception {
	public RequestException(String message) {
		super(message);
	}
}
