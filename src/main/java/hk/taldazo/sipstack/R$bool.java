/*
 * Integer constants naming boolean resource ids in the packaged resource table. Each value must
 * equal the id that the built resources give to that name. If it does not, Resources.getBoolean
 * reads a different entry or throws Resources.NotFoundException.
 */
package hk.taldazo.sipstack;

public final class R$bool {

	/**
	 * The ids are not listed in numeric order, and lookups go by field name. A new entry must
	 * therefore carry the exact id from the resource table, not simply the next number.
	 */
	public static final int allow_chat_multiline = 2131492890;
	public static final int allow_edit_in_dialer = 2131492894;
	public static final int allow_transfers = 2131492893;

	public static final int disable_all_patented_codecs_for_markets = 2131492898;

	public static final int disable_all_security_features_for_markets = 2131492897;
	public static final int disable_animations = 2131492880;
	public static final int disable_chat = 2131492896;
	public static final int display_call_stats = 2131492887;
	public static final int display_messages_time_and_status = 2131492885;
	public static final int display_time_aside =2131492886;	
	public static final int emoticons_in_messages = 2131492883;
	public static final int forbid_empty_new_contact_in_editor = 2131492879;
	public static final int forbid_self_call = 2131492895;
	public static final int hide_accounts = 2131492874;
	public static final int hide_camera_settings = 2131492869;
	public static final int hide_generic_accounts_wizard = 2131492873;
	public static final int hide_linphone_accounts_wizard = 2131492872;
	public static final int hide_phone_numbers_in_editor = 2131492877;

	public static final int hide_sip_addresses_in_editor = 2131492878;
	public static final int hide_wizard = 2131492871;
	public static final int lock_statusbar = 2131492882;
	public static final int only_display_username_if_unknown = 2131492884;
	public static final int replace_chat_by_about = 2131492867;
	public static final int replace_settings_by_about = 2131492866;
	public static final int replace_wizard_with_old_interface = 2131492870;

	
	public static final int show_statusbar_only_on_dialer = 2131492881;
	public static final int use_first_login_activity = 2131492875;
	public static final int use_android_native_contact_edit_interface = 2131492876;
	public static final int use_simple_history = 2131492865;
	public static final int display_about_in_settings = 2131492868;

	public static final int enable_linphone_friends = 2131492888;
	public static final int show_current_calls_above_video = 2131492889;

	public static final int allow_ringing_while_early_media = 2131492892;
	public static final int call_last_log_if_adress_is_empty = 2131492891;
	public static final int enable_push_id = 2131492864;

	/**
	 * pref_echo_canceller_default supplies the fallback for
	 * DefaultSipConfig.isEchoCancellationEnabled when nothing is stored under
	 * pref_echo_cancellation_key.
	 */
	public static final int pref_echo_canceller_default = 2131492899;
	public static final int pref_ice_enabled_default = 2131492901;
	public static final int pref_wifi_only_default = 2131492900;

	public static final int pref_transport_use_random_ports_default = 2131492902;
	public static final int pref_push_notification_default = 2131492903;
	public static final int pref_ipv6_default = 2131492904;
	public static final int pref_debug_default = 2131492905;
	public static final int pref_animation_enable_default = 2131492906;
	public static final int pref_autostart_default = 2131492907;
	public static final int pref_auto_accept_friends_default = 2131492908;
	/**
	 * These two defaults back the SIP INFO and RFC 2833 DTMF switches in DefaultSipConfig, and
	 * each is read only when its own preference key is absent.
	 */
	public static final int pref_sipinfo_dtmf_default = 2131492909;
	public static final int pref_rfc2833_dtmf_default = 2131492910;
}
