/*
 * Holds a time string and a list of ad detail records as plain fields, with accessors and a
 * toString that prints both.
 */
package hk.pridefen.taldazo.ads;

import java.util.List;

public class AdData {
	private String time;
	private List<AdDetailData> ads;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setAds(List<AdDetailData> ads) {
		this.ads = ads;
	}

	public List<AdDetailData> getAds() {
		return ads;
	}
	@Override
	public String toString() {
		return "AdData [time=" + time
				+ ", ads=" + ads + "]";
	}
	


}
