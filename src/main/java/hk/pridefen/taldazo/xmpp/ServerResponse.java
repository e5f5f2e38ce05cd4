/*
 * Parses a server reply into a return code and an Id, starting from defaults of 0 and "0". Missing
 * optional keys keep null or "0". Unparsable text or a missing returnCode is caught, so callers
 * may see the defaults.
 */
package hk.pridefen.taldazo.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

class ServerResponse
{

	private String id;
	private int returnCode;
	private String returnMsg;

	public ServerResponse(String s)
	{
		returnCode = 0;
		returnMsg = null;
		id = "0";
		try
		{
			JSONObject jsonobject = new JSONObject(s);
			returnCode = jsonobject.getInt("returnCode");
			if (jsonobject.has("returnMsg"))
				returnMsg = jsonobject.getString("returnMsg");
			else
				returnMsg = null;
			if (jsonobject.has("Id"))
				id = jsonobject.getString("Id");
			else
				id = "0";
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public String getId()
	{
		return id;
	}
}
