/*
 * Sends chat notifications, uploads portraits and marks messages read over HTTP. Each notification
 * call takes its base URL from settings.getToken(), falls back to the notification_url string
 * resource when that is null, and appends an action path with concat. Because concat adds no
 * separator, the base must already end where the path begins. Replies are wrapped in
 * ServerResponse, and a null reply becomes null.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.tool.EncryptTool;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.HttpUtil;
import hk.pridefen.taldazo.network.NetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageNetUtils
{

	/**
	 * Exceptions from building the JSON or posting propagate to the caller, unlike in
	 * uploadPortrait.
	 */
	public static ServerResponse sendNotification(Context context, Settings settings, XmppMessage message) throws Exception
	{
		String notificationUrl = settings.getToken();
		if (notificationUrl == null)
			notificationUrl = context.getString(R.string.notification_url);
		String NOTIFICATION_URL = notificationUrl.concat("notification.do?action=send");
		File file = null;
		if (message.getFilePath() != null)
			file = new File(message.getFilePath());
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("receiver", message.getReceiver());
		jsonobject.put("sender", message.getSender());
		jsonobject.put("title", message.getTitle());
		// The codes and the duration are sent as strings, not numbers.
		jsonobject.put("fileType", String.valueOf(message.getFileType().getCode()));
		jsonobject.put("type", String.valueOf(message.getType().getCode()));
		jsonobject.put("duration", String.valueOf(message.getDuration()));
		// The message field is left out entirely when the display path is null or empty.
		String messageContent = message.getDisplayPath();
		if (!TextUtils.isEmpty(messageContent))
			jsonobject.put("message", messageContent);
		// The JSON text is encrypted in place and posted as raw bytes under param, together with
		// the file when the message has a path.
		byte parameterBuf[] = jsonobject.toString().getBytes();
		EncryptTool.encrypt(parameterBuf);
		HashMap parameters = new HashMap();
		parameters.put("param", parameterBuf);
		String json = HttpUtil.postFileBytes(NOTIFICATION_URL, null, parameters, file);
		Logger.debug("NetUtils", "json=" + json);
		if (json != null)
			return new ServerResponse(json);
		else
			return null;
	}

	public static Map<String, String> uploadPortrait(Context context, String url, File file, String phoneNumber)
	{
		try
		{
			Map parameters = new HashMap();
			String fileName = file.getName();
			// Strips only the last extension: me.photo.jpg becomes me.photo, and a name without a
			// dot is sent as is.
			parameters.put("filename", fileName.lastIndexOf(".") >= 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
			parameters.put("user_num", phoneNumber);
			String json = HttpUtil.postMultipart(url, NetUtil.getHeaders(context), parameters, file);
			if (json != null)
			{
				JSONObject jsonobject = new JSONObject(json);
				// Any result other than success, a missing key or a network error ends in null;
				// only a success reply yields the map of both portrait URLs.
				if ("success".equals(jsonobject.getString("result")))
				{
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("portraitUrl", jsonobject.getString("iconurl"));
					map1.put("portraitThumbnailUrl", jsonobject.getString("smalliconurl"));
					return map1;
				}
				Logger.debug("NetUtils", "responseStr=" + json);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	public static ServerResponse markMessageRead(Context context, Settings settings, String id) 
	{
		HashMap parameters = new HashMap();
		parameters.put("id", id);
		String notificationUrl = settings.getToken(); 
		if (notificationUrl == null)
			notificationUrl = context.getString(R.string.notification_url);
		String UPDATE_MESSAGE_URL = notificationUrl.concat("notification.do?action=read");
		String json = HttpUtil.postForm(UPDATE_MESSAGE_URL, null, parameters, null, null);
		Logger.debug("NetUtils", "updateMessage json=" + json + ";id=" + id);
		if (json != null)
			return new ServerResponse(json);
		else
			return null;
	}

	public static ServerResponse markMessagesRead(Context context, Settings settings, List<XmppMessage> messages)
	{
		ServerResponse serverresponse;
		// A null or empty list returns null without any request.
		if (messages != null && messages.size() != 0)
		{
			StringBuilder stringbuilder = new StringBuilder();
			XmppMessage xmppmessage;
			// The id is appended in the loop update after the comma check, so ids 7, 9 and 12 give
			// 7,9,12 with no leading comma.
			for (Iterator iterator = messages.iterator(); iterator.hasNext(); stringbuilder.append(xmppmessage.getServerMessageId()))
			{
				xmppmessage = (XmppMessage)iterator.next();
				if (stringbuilder.length() > 0)
					stringbuilder.append(",");
			}

			HashMap parameters = new HashMap();
			parameters.put("id", stringbuilder.toString());
			String notificationUrl = settings.getToken();
			if (notificationUrl == null)
				notificationUrl = context.getString(R.string.notification_url);
			String markReadUrl = notificationUrl.concat("notification.do?action=read");
			String json = HttpUtil.postForm(markReadUrl, null, parameters, null, null);
			Logger.debug("NetUtils", "updateMessage json=" + json + ";ids=" + stringbuilder.toString());
			if (json != null)
				serverresponse = new ServerResponse(json);
			else
				serverresponse = null;
		} else
		{
			serverresponse = null;
		}
		return serverresponse;
	}
}
