/*
 * Groups one time string with its list of per-ad counts. AdUploadTask parses the time as epoch
 * milliseconds and reads every entry.
 */
package hk.pridefen.taldazo.ads;

import java.util.List;

public class UploadData {
	private String time;
	private List<UploadDetailData> list;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setList(List<UploadDetailData> list) {
		this.list = list;
	}
	public List<UploadDetailData> getList() {
		return list;
	}
	@Override
	public String toString() {
		return "UploadData [time=" + time + ", list=" + list + "]";
	}
	
}
