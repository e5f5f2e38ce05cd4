// Stands in for the Munion ad SDK's banner view; only its size names are used.
package com.taobao.munion.view.banner;

public class MunionBannerView {
	public enum BannerSize {
		S320x50, S468x60, S728x90;

		@Override
		public String toString() {
			return name().substring(1);
		}
	}
}
