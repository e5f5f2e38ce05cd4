/*
 * Carries one ad id with its show and click counts, all kept as strings. AdUploadTask copies the
 * three values unchanged into the id, show and click fields of each uploaded JSON item.
 */
package hk.pridefen.taldazo.ads;

public class UploadDetailData {
	private String adid;
	private String shownum;
	private String clicknum;

	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getShownum() {
		return shownum;
	}
	public void setShownum(String shownum) {
		this.shownum = shownum;
	}
	public String getClicknum() {
		return clicknum;
	}
	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}
	@Override
	public String toString() {
		return "UploadDetailData [adid=" + adid + ", shownum=" + shownum
				+ ", clicknum=" + clicknum + "]";
	}


	
}
