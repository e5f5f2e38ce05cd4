/*
 * Integer resource ids that the configuration classes pass to getString. PreferenceSipConfig
 * parses several of them into booleans or integers and uses the results as defaults for its
 * preference keys.
 */
package hk.taldazo.sipstack;

public final class R$id {

	public static final int def_connection_type = 2131099857;
	public static final int def_registrar_expire_time = 2131099858;

	public static final int default_conference_serverport = 2131099856;
	public static final int default_conference_server = 2131099855;

	public static final int default_domain = 2131099850;
	public static final int default_sip_serverport = 2131099852;
	public static final int default_sip_server = 2131099851;

	public static final int backup_sip_server = 2131099853;
	public static final int backup_sip_serverport = 2131099854;
	
	public static final int default_codec_priority = 2131099866;
	/**
	 * PreferenceSipConfig.getProxy uses default_chatroom_server as a format string, filled with a
	 * host and the port 9200.
	 */
	public static final int default_chatroom_server = 2131099867;
	
	public static final int default_sip_username = 2131099868;
	public static final int echo_limiter_enabled = 2131099870;
	public static final int echo_cancellation_enabled = 2131099869;
	public static final int agent_appname = 2131099871;
	/**
	 * DefaultSipConfig parses this with Integer.parseInt, so the string must hold a plain integer.
	 */
	public static final int taldazo_sipport_offset = 2131099872;

	public static final int default_phonecall_enabled = 2131099865;
	public static final int default_innetcall_enabled = 2131099864;
	public static final int default_callback_enabled = 2131099863;


	public static final int default_landcall_enabled = 2131099862;
	public static final int default_stun_enabled = 2131099859;
	public static final int default_stun_server = 2131099860;
	public static final int default_stun_serverport = 2131099861;

}
