/*
 * Holds a user's profile: phone number, name, nickname, sex, birthday, email, qq and weibo
 * strings, portrait and thumbnail URLs, and a VIP level. Each has a plain getter and setter except
 * weiboInfo, and toString prints them all.
 */
package hk.pridefen.taldazo.model;

public class UserInfo {
	private String phonenum;
	private String name;
	private String nickname;
	private String sex;
	/**
	 * Birthday is a plain string; no date format is enforced here.
	 */
	private String birthday;
	private String email;
	private String qq;
	private String weibo;
	/**
	 * No accessor here sets or returns this object, so it stays null and prints as null in
	 * toString.
	 */
	private WeiboInfo weiboInfo;
	private String portraitUrl;
	private String portraitThumbnailUrl;
	/**
	 * Defaults to 0 until setVipLevel is called.
	 */
	private int vipLevel;
	
	public String getPhonenum() {
		return phonenum;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getPortraitThumbnailUrl() {
		return portraitThumbnailUrl;
	}

	public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
		this.portraitThumbnailUrl = portraitThumbnailUrl;
	}
	
	public int getVipLevel() {
		return vipLevel;
	}

	@Override
	public String toString() {
		return "UserInfo [phonenum=" + phonenum + ", name=" + name
				+ ", nickname=" + nickname + ", sex=" + sex + ", birthday="
				+ birthday + ", email=" + email + ", qq=" + qq + ", weibo="
				+ weibo + ", weiboInfo=" + weiboInfo + ", portrait_url="
				+ portraitUrl + ", portrait_thumbnail_url="
				+ portraitThumbnailUrl + ", vipLevel=" + vipLevel + "]";
	}
	
	
}
