/*
 * Read-only contract for SIP and application configuration: raw resource ids, app identity strings
 * and call settings. DefaultSipConfig implements it using resources, fixed values and the default
 * SharedPreferences.
 */
package hk.taldazo.sipstack;

public interface SipConfig
{
	// raw resource
	int getOldphoneMonoResId();
	int getRingbackResId();
	int getToyMonoResId();
    int getTaldazoConfigResId();
    int getRootCaResId();
	
	int getTaldazoSipPortOffset();

	// Application info
	String getAppVersionName();
	String getChannelCode();
	String getAgentAppName();

	// config info
	int getExpireTime();
	boolean isAutoLoginEnabled();
	int getDefaultAudioPort();
	int getDefaultVideoPort();
	boolean isEchoCancellationEnabled();
	int getRetryInterval();
	boolean isSipInfoDtmfEnabled();
	boolean isRfc2833DtmfEnabled();
	String getProductName();
	String getAppName();
	
	boolean isEnabledByDefault();
}
