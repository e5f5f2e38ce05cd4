/*
 * Reads the SIP server config reply into a SipServerConfigResult, setting success by whether
 * "result" equals "success". On success every key of the "config" object is required. Keys contain
 * spaces and are looked up exactly as written.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.SipServerConfigResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {
		return parseConfig(data);
	}

	public SipServerConfigResult parseConfig(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		SipServerConfigResult sipServerConfigResult = new SipServerConfigResult();
		if ("success".equals(result)) {
			sipServerConfigResult.setSuccess(true);
			JSONObject config = jsonObject.getJSONObject("config");
			sipServerConfigResult.setBackupSipServer(config
					.getString("backup server"));
			sipServerConfigResult.setBackupSipServerPort(config
					.getString("backup server port"));
			// Each enable flag is true only for the exact string "1"; "0", "true" or " 1" all give
			// false.
			sipServerConfigResult.setCallbackEnable(config.getString(
					"cbkcall enable").equals("1"));
			sipServerConfigResult.setInnetCallEnabled(config.getString(
					"innetcall enable").equals("1"));
			sipServerConfigResult.setLandCallEnabled(config.getString(
					"landcall enable").equals("1"));
			sipServerConfigResult.setPhoneCallEnabled(config.getString(
					"phonecall enable").equals("1"));
			// The registration period arrives as a string and is parsed as an int; a non-numeric
			// value such as "60s" throws NumberFormatException, which is not a JSONException.
			sipServerConfigResult.setRegistrarExpireTime(Integer
					.parseInt(config.getString("registration period")));
			sipServerConfigResult.setSipServer(config.getString("server"));
			sipServerConfigResult.setSipServerPort(config
					.getString("server port"));
			sipServerConfigResult.setStunServer(config.getString("stun sever"));
			sipServerConfigResult.setStunServerPort(config
					.getString("stun port"));
			sipServerConfigResult.setStunEnabled(config.getString(
					"stun enable").equals("1"));
		} else {
			// Any result other than "success", including "failed", leaves every other field unset.
			sipServerConfigResult.setSuccess(false);
		}
		return sipServerConfigResult;
	}
}
