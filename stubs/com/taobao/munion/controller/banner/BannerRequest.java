// Stands in for the Munion ad SDK's banner settings request.
package com.taobao.munion.controller.banner;

import com.taobao.munion.base.JsonListener;
import com.taobao.munion.controller.net.JsonRequest;

class BannerRequest extends JsonRequest {
	BannerRequest(String url, JsonListener callback) {
		super(url, callback);
	}
}
