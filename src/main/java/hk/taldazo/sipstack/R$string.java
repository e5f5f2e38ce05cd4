/*
 * Integer ids of string resources, referenced by name from code in this package. Each value has to
 * match the built resource table, or getString throws Resources.NotFoundException.
 */
package hk.taldazo.sipstack;

public final class R$string {
	public static final int sip_no_login = 2131165403;

	public static final int push_sender_id = 2131165407;
	public static final int banlance_failed_info = 2131165402;
	public static final int querybanlance = 2131165405;
	public static final int banlance_format = 2131165406;
	public static final int ok = 2131165399;
	public static final int cancel = 2131165388;
	public static final int submiting_prompt = 2131165400;
	public static final int banlance_timeout_info = 2131165401;

	public static final int tunnel_host = 2131165409;
	public static final int wizard_url = 2131165408;
	public static final int nonetwordremindtext = 2131165404;
	public static final int about_bugreport_email = 2131165410;
	public static final int temp_photo_name = 2131165411;
	public static final int temp_photo_name_with_date = 2131165412;
	public static final int default_stun = 2131165415;;
	public static final int wrong_settings = 2131165424;
	public static final int unknown_incoming_call_name = 2131165425;

	public static final int pref_tunnel_port_default = 2131165414;
	public static final int pref_tunnel_host_default = 2131165413;
	public static final int pref_sip_port_default = 2131165416;
	public static final int pref_incoming_call_timeout_default = 2131165419;
	public static final int pref_audio_use_specific_mode_default = 2131165420;
	public static final int pref_user_name_default = 2131165423;
	public static final int pref_display_name_default = 2131165422;
	public static final int pref_expire_default = 2131165421;

	/**
	 * DefaultSipConfig parses both port strings with Integer.parseInt on every call, so they must
	 * contain only an integer. A value such as "7078" yields 7078, while an empty string throws
	 * NumberFormatException.
	 */
	public static final int default_audio_port = 2131165417;
	public static final int default_video_port = 2131165418;

	/**
	 * DefaultSipConfig returns these verbatim from getAppVersionName and getChannelCode, without
	 * any parsing or checks.
	 */
	public static final int app_version_name = 2131165426;
	public static final int app_channel_code = 2131165427;

}
