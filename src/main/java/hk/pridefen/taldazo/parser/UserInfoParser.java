/*
 * Builds a UserInfo from the profile reply. The phone, name, nickname, sex, birthday, email, qq
 * and "sb" keys are required, while both icon URLs and the level are optional.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseUserInfo(data);
	}

	public UserInfo parseUserInfo(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		UserInfo userInfo = new UserInfo();
		userInfo.setPhonenum(jsonObject.getString("telnumber"));
		userInfo.setName(jsonObject.getString("name"));
		userInfo.setNickname(jsonObject.getString("nickname"));
		// Only the exact string "0" maps to 女; any other value, such as "1" or "2", maps to 男.
		if(jsonObject.getString("sex").equals("0")){
			userInfo.setSex("女");
		}else{
			userInfo.setSex("男");
		}
		userInfo.setBirthday(jsonObject.getString("birthday"));
		userInfo.setEmail(jsonObject.getString("email"));
		userInfo.setQq(jsonObject.getString("qq"));
		// The "sb" value fills the weibo field.
		userInfo.setWeibo(jsonObject.getString("sb"));
		if(jsonObject.has("iconurl")){
			userInfo.setPortraitUrl(jsonObject.getString("iconurl"));
		}
		if(jsonObject.has("smalliconurl")){
			userInfo.setPortraitThumbnailUrl(jsonObject
					.getString("smalliconurl"));
		}
		// The VIP level stays at its default when "userLevel" is missing.
		if(jsonObject.has("userLevel")){
			userInfo.setVipLevel(jsonObject
					.getInt("userLevel"));
		}
		return userInfo;
	}
}
