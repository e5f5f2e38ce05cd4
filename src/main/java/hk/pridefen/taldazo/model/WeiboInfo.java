/*
 * Holds a Weibo account's uid, screen name, gender, location, profile URL, verified flag and a raw
 * JSON string. Each is set and read on its own, and nothing converts between jsonData and the
 * other fields.
 */
package hk.pridefen.taldazo.model;

public class WeiboInfo {

	private String uid;
	private String screenName;
	private String gender;
	private String location;
	private String profileUrl;
	/**
	 * false until setVerified(true) is called.
	 */
	private boolean verified;
	/**
	 * Stored as given. Setting it does not update uid or the other fields, and setting those does
	 * not change it.
	 */
	private String jsonData;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getJsonData() {
		return jsonData;
	}

	@Override
	public String toString() {
		return "WeiboInfo [uid=" + uid + ", screenName=" + screenName
				+ ", gender=" + gender + ", location=" + location
				+ ", profileUrl=" + profileUrl + ", isVerified=" + verified
				+ ", jsonData=" + jsonData + "]";
	}
	
}
