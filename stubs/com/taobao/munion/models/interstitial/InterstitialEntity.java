// Stands in for the Munion ad SDK's interstitial settings model, with the extras from "rt".
package com.taobao.munion.models.interstitial;

import com.taobao.munion.models.AdEntity;

import java.util.Map;

public class InterstitialEntity extends AdEntity {
	private Map<String, String> extras;

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
}
