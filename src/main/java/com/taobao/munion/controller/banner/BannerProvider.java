/*
 * Builds and parses banner-ad setting requests. createRequest wraps the URL from buildUrl in a
 * BannerRequest, and getUrl and getParams supply the banner endpoint plus this provider's size,
 * opacity and stacking values. parseEntity copies the response's ru, td and ca fields onto the
 * entity. The setters change state shared by every later request, so they take effect only if
 * called before the request is built.
 */
package com.taobao.munion.controller.banner;

import com.taobao.munion.Munion;
import com.taobao.munion.base.JsonListener;
import com.taobao.munion.base.caches.CacheType;
import com.taobao.munion.controller.MunionProvider;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.RequestException;
import com.taobao.munion.models.banner.BannerEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BannerProvider extends MunionProvider<BannerEntity>{

	/**
	 * Sent as sz; it stays empty until setSize is called.
	 */
	private String size = "";
	private float transparent = 1;
	private int hierarchy = 1;
	
	public BannerProvider() {
	}

	@Override
	public JsonRequest createRequest(BannerEntity mEntity, JsonListener callback) throws RequestException {
		JsonRequest jsonRequest = new BannerRequest(buildUrl(mEntity), callback);
		return jsonRequest;
	}

	@Override
	public BannerEntity parseEntity(BannerEntity t, JSONObject json) {
		// A missing ru or td key becomes an empty string rather than null.
		String mbs = json.optString("ru", "");
		t.setTd(json.optString("td", ""));
		JSONObject cajosn = json.optJSONObject("ca");
		// Without a ca object, the entity's ca map is left as it was.
		if (cajosn != null) {
			// The raw ca JSON is also cached as a setting for the banner entity class before being
			// split into a map.
			Munion
					.setCa(BannerEntity.class,
							CacheType.SETTING,
							cajosn.toString());
			Map<String, String> cas = new HashMap<String, String>();
			Iterator<String> its = cajosn.keys();
			while (its.hasNext()) {
				try {
					String key = its.next();
					cas.put(key, cajosn.optString(key));
				} catch (Exception ex) {
				}
			}
			t.setCa(cas);
		}

		t.setRu(mbs);
		return t;
	}

	@Override
	protected String getUrl() {
		return Munion.HOST +"/sdk/setting/banner" + "?";
	}

	@Override
	protected Map<String, Object> getParams(BannerEntity entity)
			throws RequestException {
		Map<String, Object> map = super.getParams(entity);
		map.put("sz", size);
		map.put("opac", this.transparent);
		map.put("zix", hierarchy);
		return map;
	}


	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}

	public void setSize(String size) {
		this.size = size;
	}


	public void setTransparent(float transparent) {
		this.transparent = transparent;
	}
	
	

}
