/*
 * Supplies SIP configuration from three sources: packaged resource ids, strings read from the
 * app's resources, and fixed constants. Only the echo cancellation switch and the two DTMF
 * switches read the default SharedPreferences. Each of them falls back to a boolean resource when
 * the user has stored no value. Nothing is cached, so every call reads resources or preferences
 * again.
 */
package hk.taldazo.sipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultSipConfig implements SipConfig
{
	private final Context context;
	private final SharedPreferences preferences;

	public DefaultSipConfig(final Context context)
	{
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Returns the stored user preference for the key, or the supplied default when that key has
	 * never been written.
	 */
	private boolean readBoolean(final String keyFeature, final boolean defaultValue)
	{
		return preferences.getBoolean(keyFeature, defaultValue);
	}

	@Override
	public int getOldphoneMonoResId()
	{
		return R$raw.oldphone_mono;
	}
	@Override
	public int getRingbackResId()
	{
		return R$raw.ringback;
	}
	@Override
	public int getToyMonoResId()
	{
		return R$raw.toy_mono;
	}
	
	@Override
	public int getTaldazoConfigResId()
	{
		return R$raw.cloudcallconfig;
	}
	@Override
	public int getRootCaResId()
	{
		return R$raw.rootca;
	}

@Override
public int getTaldazoSipPortOffset() {
	// The offset is kept as a string resource and parsed on every call, so a non-numeric value
	// throws NumberFormatException here, at the first read, rather than when the app starts.
	return Integer.parseInt(context.getString(R$id.taldazo_sipport_offset));
}
	// Application info
	@Override
	public String getAppVersionName()
	{
		return context.getString(R$string.app_version_name);
	}

	@Override
	public String getChannelCode()
	{
		return context.getString(R$string.app_channel_code);
	}
	@Override
	public String getAgentAppName()
	{
		return context.getString(R$id.agent_appname);
	}
	@Override
	public int getExpireTime()
	{
		// Returned as a constant, so no preference or resource can change it.
		return 3600;
	}
	
	@Override
	public boolean isAutoLoginEnabled()
	{
		return false;
	}
	@Override
	public int getDefaultAudioPort()
	{
		// The two media ports follow the same parse-on-read rule as the SIP port offset.
		return Integer.parseInt(context.getString(R$string.default_audio_port));
	}
	@Override
	public int getDefaultVideoPort()
	{
		return Integer.parseInt(context.getString(R$string.default_video_port));
	}
	@Override
	public boolean isEchoCancellationEnabled()
	{
		// The stored value under pref_echo_cancellation_key wins, and the resource default is used
		// only when that key is absent.
		return readBoolean( "pref_echo_cancellation_key",
						context.getResources().getBoolean(R$bool.pref_echo_canceller_default));
	}
	@Override
	public int getRetryInterval()
	{
		return 30;
	}
	@Override
	public boolean isSipInfoDtmfEnabled()
	{
		return readBoolean( "pref_sipinfo_dtmf_key",
				context.getResources().getBoolean(R$bool.pref_sipinfo_dtmf_default));
	}
	@Override
	public boolean isRfc2833DtmfEnabled()
	{
		return readBoolean( "pref_rfc2833_dtmf_key",
				context.getResources().getBoolean(R$bool.pref_rfc2833_dtmf_default));
	}	
	
	
	@Override
	public String getProductName()
	{
		return "Taldazo";
	}
	@Override
	public String getAppName()
	{
		return "Taldazo";
	}
	@Override
	public boolean isEnabledByDefault()
	{
		return true;
	}
	
}
