// Stands in for the Munion ad SDK's ad settings model: the td, ca and ru of a settings response.
package com.taobao.munion.models;

import java.util.Map;

public class AdEntity {
	private String td;
	private Map<String, String> ca;
	private String ru;

	public void setTd(String td) {
		this.td = td;
	}

	public void setCa(Map<String, String> ca) {
		this.ca = ca;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}
}
