/*
 * Persists SIP settings in a private SharedPreferences file named "setting", which is separate
 * from the default preferences that DefaultSipConfig reads. Each setter writes one key and commits
 * at once. Each getter reads one key and, when the key is absent, falls back to a resource string
 * parsed by one of three helpers. Getters and setters pair up by key rather than by method name;
 * for example, setPort writes the key that getRegisterExpiry reads. getProxy also asks
 * LinphoneManager for its current server, and reset clears a fixed subset of keys.
 */
package hk.taldazo.sipstack.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hk.taldazo.sipstack.R$id;
import hk.taldazo.sipstack.config.SipSettings;

import org.linphone.LinphoneManager;

public class PreferenceSipConfig implements SipSettings
{
	protected final SharedPreferences prefs;
	protected final Context context;

	/**
	 * Name of the preferences file; renaming it leaves every value stored under the old name
	 * unreachable.
	 */
	private final String prefName = "setting";

	public PreferenceSipConfig(Context ctx)
	{
		context = ctx;
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	@Override
	public String getUsername()
	{
		return getStringOrDefault("configuration_sip_server",R$id.default_sip_server);
	}
	protected String getResString(int resId)
	{
		return context.getResources().getString(resId);
	}
	protected String getStringOrDefault(String key, int resId)
	{
		// The resource default is resolved even when the key exists, so a missing resource throws
		// in either case.
		return prefs.getString(key, getResString(resId));
	}
	@Override
	public void setUsername(String newname)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("configuration_sip_server", newname);
		// commit writes synchronously before returning, so a following getUsername already sees
		// the new value.
		edit.commit();
	}
	@Override
	public void setAutoLogin(boolean autoLogin)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// Written under configuration_landcall_enabled, the key that isAutoAnswer reads.
		edit.putBoolean("configuration_landcall_enabled", autoLogin);
		edit.commit();
	}

	@Override
	public String getPassword()
	{
		// Returns null when nothing is stored; unlike the other getters, this one has no resource
		// fallback.
		return prefs.getString("configuration_redirect_sip_server", null);
	}

	@Override
	public void setPort(int newport)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// Stored under configuration_sip_client_port, which getRegisterExpiry reads back with a
		// default of 0.
		edit.putInt("configuration_sip_client_port", newport);
		edit.commit();
	}
	@Override
	public void setPassword(String newpass)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// A null or empty password removes the key, so getPassword then returns null rather than
		// an empty string.
		if (TextUtils.isEmpty(newpass))
			edit.remove("configuration_redirect_sip_server");
		else
			edit.putString("configuration_redirect_sip_server", newpass);
		edit.commit();
	}
	@Override
	public void setTlsEnabled(boolean newvalue)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// isRegisterOnStart reads this value back through configuration_callback_enabled.
		edit.putBoolean("configuration_callback_enabled", newvalue);
		edit.commit();
	}


	protected boolean getBooleanOrDefault(String key, int resId)
	{
		// Boolean.parseBoolean yields true only for the text "true", ignoring case, so any other
		// resource text, including an empty one, gives false.
		return prefs.getBoolean(key, Boolean.parseBoolean(getResString(resId)));
	}
	@Override
	public int getRegisterExpiry()
	{
		return prefs.getInt("configuration_sip_client_port", 0);
	}
	protected int getIntOrDefault(String key, int resId)
	{
		String resValue = getResString(resId);
		// An empty resource gives 0; any other text must parse as an integer, so "3600" becomes
		// 3600 while "abc" throws NumberFormatException even when the key is stored.
		int resultValue = TextUtils.isEmpty(resValue) ? 0 : Integer.parseInt(resValue);
		return prefs.getInt(key, resultValue);
	}


	@Override
	public void setRegisterExpiry(int sec)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// getTimeout reads configuration_sip_server_port.
		edit.putInt("configuration_sip_server_port", sec);
		edit.commit();
	}
	@Override
	public void setDomain(String domain)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("configuration_backup_sip_server", domain);
		edit.commit();
	}
	@Override
	public void setVideoEnabled(boolean newvalue)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// isSecure reads this key.
		edit.putBoolean("configuration_stun_enabled", newvalue);
		edit.commit();
	}

	@Override
	public int getTimeout()
	{
		return getIntOrDefault("configuration_sip_server_port", R$id.default_sip_serverport);
	}
	@Override
	public void setTimeout(int newport)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// A value of zero removes the key instead of storing 0.
		if (newport == 0)
			edit.remove("configuration_redirect_sip_server_port");
		else
			edit.putInt("configuration_redirect_sip_server_port", newport);
		edit.commit();
	}
	@Override
	public void setDisplayName(String name)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// getAuthRealm reads this key.
		edit.putString("configuration_stun_server", name);
		edit.commit();
	}
	@Override
	public void setEchoCancel(boolean b)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// isDebugEnabled reads this key.
		edit.putBoolean("configuration_echo_cancellation", b);
		edit.commit();
	}

	@Override
	public String getDomain()
	{
		return getStringOrDefault("configuration_backup_sip_server", R$id.backup_sip_server);
	}
	@Override
	public void setLocalPort(int port)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// getCodecId reads this key.
		edit.putInt("configuration_backup_sip_server_port", port);
		edit.commit();
	}
	@Override
	public void setSrtpEnabled(boolean newvalue)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("configuration_echo_limiter", newvalue);
		edit.commit();
	}

	@Override
	public int getCodecId()
	{
		return getIntOrDefault("configuration_backup_sip_server_port", R$id.backup_sip_serverport);
	}
	@Override
	public void setCodecId(int newId)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// getMediaPort reads this key.
		edit.putInt("configuration_registrar_expire_time", newId);
		edit.commit();
	}
	@Override
	public void setKeepAlive(boolean newvalue)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// isReady reads this key.
		edit.putBoolean("configuration_innet_call_enable", newvalue);
		edit.commit();
	}

	@Override
	public String getProxy()
	{
		// prefer the server currently registered with, else the configured one
		String proxyIp = null;
		// getInstance is called only after isInstanciated reports true. A null current server
		// falls back to getUsername, just as an absent manager does.
		if (LinphoneManager.isInstanciated())
			proxyIp = LinphoneManager.getInstance().getCurrentRegisterServer();
		if (proxyIp == null) 
			proxyIp = getUsername();
		// The default_chatroom_server string serves as a format pattern, with the chosen host as
		// its first argument and the fixed port 9200 as its second.
		return context.getString(R$id.default_chatroom_server, proxyIp, 9200);
	}
	@Override
	public void setProxyPort(int port)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// getSampleRate reads this key.
		edit.putInt("configuration_stun_server_port", port);
		edit.commit();
	}
	@Override
	public void setIceEnabled(boolean newvalue)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// isConnected reads this key.
		edit.putBoolean("configuration_phone_call_enable", newvalue);
		edit.commit();
	}
	@Override
	public int getMediaPort()
	{
		return getIntOrDefault("configuration_registrar_expire_time", R$id.def_registrar_expire_time);
	}

	@Override
	public boolean isAutoAnswer()
	{
		return getBooleanOrDefault("configuration_landcall_enabled",
				R$id.default_landcall_enabled);
	}
	@Override
	public boolean isRegisterOnStart()
	{
		return getBooleanOrDefault("configuration_callback_enabled", R$id.default_callback_enabled);
	}
	@Override
	public boolean isSecure()
	{
		return getBooleanOrDefault("configuration_stun_enabled", R$id.default_stun_enabled);
	}
	@Override
	public String getAuthRealm()
	{
		return getStringOrDefault("configuration_stun_server", R$id.default_stun_server);
	}
	@Override
	public int getSampleRate()
	{
		return getIntOrDefault("configuration_stun_server_port", R$id.default_stun_serverport);
	}
	@Override
	public boolean isDebugEnabled()
	{
		return getBooleanOrDefault("configuration_echo_cancellation",
				R$id.echo_cancellation_enabled);
	}
	@Override
	public void reset()
	{
		// All the listed keys are removed in a single commit, so the matching getters return their
		// resource defaults again. Keys not in the list, such as configuration_redirect_sip_server
		// and configuration_echo_cancellation, survive a reset.
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove("configuration_sip_domain");
		editor.remove("configuration_sip_server");
		editor.remove("configuration_sip_server_port");
		editor.remove("configuration_sip_proxyserver");
		editor.remove("configuration_registrar_expire_time");
		editor.remove("configuration_landcall_enabled");
		editor.remove("configuration_callback_enabled");
		editor.remove("configuration_codec_priority");

		editor.remove("configuration_stun_enabled");
		editor.remove("configuration_stun_server");

		editor.remove("configuration_stun_server_port");

		editor.commit();
	}
	@Override
	public boolean isReady()
	{
		return getBooleanOrDefault("configuration_innet_call_enable",
				R$id.default_innetcall_enabled);
	}
	@Override
	public boolean isConnected()
	{
		return getBooleanOrDefault("configuration_phone_call_enable", R$id.default_phonecall_enabled);
	}
}
