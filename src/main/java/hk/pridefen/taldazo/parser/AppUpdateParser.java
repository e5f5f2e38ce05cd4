/*
 * Turns an app-update JSON reply into an UpdateVersionInfo, but only when the reply's result field
 * is exactly "success"; any other or missing result yields null. The parse override lets generic
 * request code reach it through ResponseParser.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.UpdateVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser extends ResponseParser<UpdateVersionInfo>
{
    public UpdateVersionInfo parseAppUpdate(String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);

        UpdateVersionInfo updateVersionInfo = null;
        // The has check keeps a reply without result from throwing here. Once it passes, all six
        // fields must be present, or getString throws JSONException. The notes key feeds setNote.
        if (jsonObject.has("result") && jsonObject.getString("result").equals("success"))
        {
            updateVersionInfo = new UpdateVersionInfo();
            updateVersionInfo.setFileSize(jsonObject.getString("fileSize"));
            updateVersionInfo.setMd5(jsonObject.getString("md5"));
            updateVersionInfo.setNote(jsonObject.getString("notes"));
            updateVersionInfo.setText(jsonObject.getString("text"));
            updateVersionInfo.setUrl(jsonObject.getString("url"));
            updateVersionInfo.setVersion(jsonObject.getString("version"));
        }
        return updateVersionInfo;
    }

    @Override
    public UpdateVersionInfo parse( String json ) throws JSONException
    {
        return parseAppUpdate( json );
    }
}
