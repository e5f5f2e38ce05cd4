// Stands in for the Munion ad SDK's interstitial settings request.
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.base.JsonListener;
import com.taobao.munion.controller.net.JsonRequest;

class InterstitialRequest extends JsonRequest {
	InterstitialRequest(String url, JsonListener callback) {
		super(url, callback);
	}
}
