// Stands in for the Munion ad SDK's cache kinds.
package com.taobao.munion.base.caches;

public enum CacheType {
	SETTING
}
