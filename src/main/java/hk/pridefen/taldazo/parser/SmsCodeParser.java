/*
 * Parses an SMS-code reply into an SmsPlatformInfo holding the platform number, SMS id, first
 * interval, retry count and interval, all kept as strings. The object is built only when result
 * equals "success"; any other result returns null, so callers must check for null.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.SmsPlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeParser extends ResponseParser<SmsPlatformInfo>
{
    public SmsPlatformInfo parseSmsCode(String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);

        SmsPlatformInfo platformInfo = null;
        // getString throws if result is missing; there is no has check here. The "try" key feeds
        // setFirstInterval.
        if ("success".equals(jsonObject.getString("result")))
        {
            platformInfo = new SmsPlatformInfo();
            platformInfo.setPlatformNumber(jsonObject.getString("platform"));
            platformInfo.setSmsId(jsonObject.getString("smsid"));
            platformInfo.setFirstInterval(jsonObject.getString("try"));
            platformInfo.setRetryTimes(jsonObject.getString("retrytimes"));
            platformInfo.setInterval(jsonObject.getString("interval"));
        }
        return platformInfo;
    }

    @Override
    public SmsPlatformInfo parse( String json ) throws JSONException
    {
        return parseSmsCode( json );
    }
}
