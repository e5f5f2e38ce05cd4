/*
 * Fetches SIP and IM server settings from the server and writes them into the given Settings
 * object. loadSettings posts an empty JSON body through NetUtil.postRequest and falls back to
 * string resource defaults when the server reports failure. loadImServer goes through the
 * encrypted path and clears the IM fields when the server reports it disabled. Both leave settings
 * untouched when no result comes back, since NetUtil returns null on network or parse failure.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.IMServerInfoResult;
import hk.pridefen.taldazo.model.SipServerConfigResult;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.parser.ConfigParser;
import hk.pridefen.taldazo.parser.ServerParser;

import org.json.JSONObject;

public class SettingsLoader {
    /**
     * Load settings via server support. Fall back option if server support not
     * ready. fall back to use default parameters to guard.
     */
    public static void loadSettings(Context context,
                                    Settings settings) {
        JSONObject obj = new JSONObject();

        String nonce = LabelFormatter.getPrefixedText(context,
                R.string.api_get_sip_server);
        // The parser decides the result type; the cast below relies on ConfigParser producing a
        // SipServerConfigResult.
        ApiRequest req = new ApiRequest(nonce, obj, new ConfigParser());
        SipServerConfigResult configResult = (SipServerConfigResult) NetUtil
                .postRequest(context, req);

        if (configResult != null) {
            if (configResult.isSuccess()) {
                // Server fields feed differently named setters; the default branch below uses the
                // same pairing, so a change to one side must be mirrored in the other.
                settings.setDomain(configResult.getBackupSipServer());
                // Integer.parseInt throws NumberFormatException on a missing or non-numeric port
                // string, and nothing here catches it.
                settings.setLocalPort(Integer.parseInt(configResult
                        .getBackupSipServerPort()));
                settings.setTlsEnabled(configResult.isCallbackEnable());
                settings.setKeepAlive(configResult.isInnetCallEnabled());
                settings.setAutoLogin(configResult.isLandCallEnabled());
                settings.setIceEnabled(configResult.isPhoneCallEnabled());
                settings.setCodecId(configResult
                        .getRegistrarExpireTime());
                // The main SIP server and port go to username and register expiry, while the
                // backup pair went to domain and local port.
                settings.setUsername(configResult.getSipServer());
                settings.setRegisterExpiry(Integer.parseInt(configResult.getSipServerPort()));
                settings.setDisplayName(configResult.getStunServer());
                settings.setProxyPort(Integer.parseInt(configResult.getStunServerPort()));
                settings.setVideoEnabled(configResult.isStunEnabled());
            } else {
                // fall back to default values
                settings.setDomain(context.getString(R.string.default_sip_server));
                // The same default server and port resources fill both the backup slot here and
                // the main slot below.
                settings.setLocalPort(Integer.parseInt(context
                        .getString(R.string.default_sip_server_port)));

                // Defaults are compared to the literal "true", so any other resource text,
                // including "TRUE", reads as false.
                settings.setTlsEnabled(context.getString(R.string.default_callback_enable)
                        .equals("true"));
                settings.setKeepAlive(context
                        .getString(R.string.default_innet_call_enable).equals(
                                "true"));
                settings.setAutoLogin(context
                        .getString(R.string.default_land_call_enable).equals(
                                "true"));
                settings.setIceEnabled(context
                        .getString(R.string.default_phone_call_enable).equals(
                                "true"));
                settings.setCodecId(Integer.parseInt(context
                        .getString(R.string.default_register_try_interval)));
                settings.setUsername(context.getString(R.string.default_sip_server));

                settings.setRegisterExpiry(Integer.parseInt(context
                        .getString(R.string.default_sip_server_port)));
                settings.setDisplayName(context.getString(R.string.default_stun_server));
                settings.setProxyPort(Integer.parseInt(context
                        .getString(R.string.default_stun_server_port)));

                settings.setVideoEnabled(context.getString(R.string.default_stun_enable)
                        .equals("true"));
            }
        }
    }


    /**
     * Runs through postRequestPlain, which posts encrypted multipart and returns null on any
     * failure.
     */
    public static void loadImServer(Context context,
                                    Settings settings) {
        JSONObject obj = new JSONObject();

        String nonce = LabelFormatter.getTitledText(context,
                R.string.api_get_im_server_info);
        ApiRequest req = new ApiRequest(nonce, obj, new ServerParser());
        IMServerInfoResult configResult = (IMServerInfoResult) NetUtil
                .postRequestPlain(context, req);

        if (configResult != null) {
            // Both the result flag and the enabled flag must be true; otherwise the three IM
            // fields are reset to null and 0.
            if (configResult.isResult() && configResult.isEnabled()) {
                settings.setCheckNumber(configResult.getAddress());
                settings.setStatus(configResult.getXmppPort());
                String url = String.format("http://%1$s:%2$d/imserver/", configResult.getAddress(), configResult.getHttpPort());
                settings.setToken(url);
            }else{
                settings.setCheckNumber(null);
                settings.setStatus(0);
                settings.setToken(null);
            }
        }
    }
}
