/*
 * Holds one ad's settings as plain mutable fields, each with a getter and setter, plus a toString
 * that prints all sixteen fields. Nothing is validated or derived.
 */
package hk.pridefen.taldazo.ads;

public class AdDetailData {
	/**
	 * Int fields default to 0 and string fields to null until their setters run.
	 */
	private int id;
	/**
	 * Times are kept as strings exactly as set; this class never parses them.
	 */
	private String endtime;
	private String updatetime;
	private int type;
	private int myindex;
	/**
	 * The image, ring and video values are stored apart from the three file-name fields below, and
	 * no method here links one to the other.
	 */
	private String image;
	private String ring;
	private String video;
	private String adtxt;
	/**
	 * clickAction is a bare int with no constants or checks here, so any value is accepted.
	 */
	private int clickAction;
	private String imageFileName;
	private String videoFileName;
	private String ringFileName;
	private String name;
	private String daySegments;
	private String clickurl;
	public String getDaySegments() {
		return daySegments;
	}
	public void setClickAction(int clickAction) {
		this.clickAction = clickAction;
	}
	public void setDaySegments(String daySegments) {
		this.daySegments = daySegments;
	}
	
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageFileName() {
		return imageFileName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getVideoFileName() {
		return videoFileName;
	}
	public void setMyindex(int myindex) {
		this.myindex = myindex;
	}
	public void setVideoFileName(String videoFileName) {
		this.videoFileName = videoFileName;
	}
	public String getRingFileName() {
		return ringFileName;
	}
	public void setRingFileName(String ringFileName) {
		this.ringFileName = ringFileName;
	}
	public int getClickAction() {
		return clickAction;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getId() {
		return id;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUpdatetime() {
		return updatetime;

	}
	public void setRing(String ring) {
		this.ring = ring;
	}
	public int getType() {
		return type;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public int getMyindex() {
		return myindex;
	}
	public void setAdtxt(String adtxt) {
		this.adtxt = adtxt;
	}
	public String getImage() {
		return image;
	}
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	public String getRing() {
		return ring;
	}
	public String getVideo() {
		return video;
	}

	public String getAdtxt() {
		return adtxt;
	}
	public String getClickurl() {
		return clickurl;
	}
	/**
	 * The output lists every field by name in declaration order, including all text fields in
	 * full.
	 */
	@Override
	public String toString() {
		return "AdDetailData [id=" + id + ", endtime=" + endtime
				+ ", updatetime=" + updatetime + ", type=" + type
				+ ", myindex=" + myindex + ", image=" + image + ", ring="
				+ ring + ", video=" + video + ", adtxt=" + adtxt
				+ ", clickAction=" + clickAction + ", imageFileName="
				+ imageFileName + ", videoFileName=" + videoFileName
				+ ", ringFileName=" + ringFileName + ", name=" + name
				+ ", daySegments=" + daySegments + ", clickurl=" + clickurl
				+ "]";
	}

	
}
