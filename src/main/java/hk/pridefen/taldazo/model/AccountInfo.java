/*
 * Holds one account's id, code, name, password, referee and a user-right string, and moves them to
 * and from a JSONObject through readFromJson and writeToJson. The user-right string packs
 * conference and VIP settings as semicolon-separated key=value pairs. setConferenceInfo builds it,
 * and isConfEnabled, getVipLevel and getConfMemberCount read it back.
 */
package hk.pridefen.taldazo.model;

import hk.taldazo.common.util.StringUtil;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account information.
 */
public class AccountInfo implements JsonPersistable {
	private int id;
	private String code;
	private String name;
	private String password;
	private String referee;
	private String userRight;
	
	// Ctor
	public AccountInfo() {
	}
	
	// Ctor
	public AccountInfo(JSONObject jo) throws JSONException {
		readFromJson(jo);
	}

	public String getCode() {
		return code;
	}
	
	// Setter & Getter
	public void setId(int id) {
		this.id = id;
	}
	
	// Setter & Getter
	public void setCode(String code) {
		this.code = code;
	}
	
	// Implemented
	@Override
	public void readFromJson(JSONObject jo) throws JSONException {
		// Every key is optional: a missing one resets its field to 0 or null, so reading into a
		// used object replaces all of its state. ID, CODE, NAME and PASSWORD use upper-case keys
		// while referee and userright are lower-case, matching writeToJson.
		id = (jo.has("ID")? jo.getInt("ID") : 0);
		code = (jo.has("CODE")? jo.getString("CODE") : null);
		name = (jo.has("NAME")? jo.getString("NAME") : null);
		password = (jo.has("PASSWORD")? jo.getString("PASSWORD") : null);
		setReferee(jo.has("referee")? jo.getString("referee") : null);
		userRight = (jo.has("userright")? jo.getString("userright") : null);
	}
	
	public void setConferenceInfo(boolean confEnabled, int vipLevel, int confMemberCount) {
		// For example confEnabled true, vipLevel 2 and confMemberCount 5 give
		// conf=1;confmember=5;vip=2, replacing any user-right string read from JSON.
		userRight = "conf=" + (confEnabled ? 1 : 0) + ";confmember=" + confMemberCount + ";vip=" + vipLevel;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	// Implemented
	@Override
	public void writeToJson(JSONObject jo) throws JSONException {
		// The id is written as a string, and readFromJson still reads it with getInt, which
		// accepts numeric strings. Null or empty fields have their keys removed rather than
		// written, so a reused JSONObject keeps no value from an earlier write.
		jo.put("ID", String.valueOf(id));
		if (TextUtils.isEmpty(code)) {
			jo.remove("CODE");
		} else {
			jo.put("CODE", code);
		}
		if (TextUtils.isEmpty(name)) {
			jo.remove("NAME");
		} else {
			jo.put("NAME", name);
		}
		if (TextUtils.isEmpty(password)) {
			jo.remove("PASSWORD");
		} else {
			jo.put("PASSWORD", password);
		}
		if (TextUtils.isEmpty(getReferee())) {
			jo.remove("referee");
		} else {
			jo.put("referee", getReferee());
		}
		if (TextUtils.isEmpty(userRight)) {
			jo.remove("userright");
		} else {
			jo.put("userright", userRight);
		}
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public boolean hasUserRight() {
		return (userRight != null);
	}
	
	public boolean isConfEnabled() {
		// True only when the string starts with conf=1, the form setConferenceInfo writes for an
		// enabled flag.
		return (userRight == null ? false : userRight.startsWith("conf=1"));
	}
	
	public int getVipLevel() {
		// Looks up "vip" as getConfMemberCount looks up "confmember": "...;vip=12" gives 12, and a
		// string without a vip number gives 0.
		return TextUtils.isEmpty(userRight) ? 0 : StringUtil.getIntParam(userRight, "vip", ";", 0);
	}
	
	public int getConfMemberCount() {
		return TextUtils.isEmpty(userRight) ? 0 : StringUtil.getIntParam(userRight, "confmember", ";", 0);
	}

	public String getReferee() {
		return referee;
	}
}
