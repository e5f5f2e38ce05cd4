/*
 * Describes one entry of an app list: its position index, icon and target URLs, an enabled flag, a
 * title, an int target and a start parameter. Each is set and read through plain accessors.
 */
package hk.pridefen.taldazo.model;

public class SquareAppInfo {
	/**
	 * result and text have no accessors in this class and only appear in toString, so here they
	 * stay null.
	 */
	private String result;

	private int index;
	private String iconUrl;
	private String url;
	/**
	 * false until setEnable(true) is called.
	 */
	private boolean enable;
	private String text;
	private String title;
	private int target;
	private String startParam;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartParam(String startParam) {
		this.startParam = startParam;
	}

	public boolean isEnable() {
		return enable;
	}

	public String getTitle() {
		return title;
	}

	public int getTarget() {
		return target;
	}

	public String getStartParam() {
		return startParam;
	}

	@Override
	public String toString() {
		return "SquareAppInfo [result=" + result + ", index=" + index
				+ ", iconUrl=" + iconUrl + ", url=" + url + ", enable="
				+ enable + ", text=" + text + ", title=" + title + ", target="
				+ target + ", startParam=" + startParam + "]";
	}

}
