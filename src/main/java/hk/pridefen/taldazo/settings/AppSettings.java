/*
 * Stores the account, server strings, offer list and several counters and flags in the
 * SharedPreferences field prefs inherited from PreferenceSipConfig, implementing Settings. The
 * account is kept as JSON encrypted with Base64Util. The offer list is encrypted with
 * OfferListCrypto and also held in memory after the first set or successful get. Most setters use
 * commit, which writes synchronously. Getters either read prefs with a fixed default or go through
 * the inherited OrDefault helpers, which take a resource id for the fallback.
 */
package hk.pridefen.taldazo.settings;

import hk.pridefen.taldazo.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.OfferListCrypto;
import hk.taldazo.sipstack.settings.PreferenceSipConfig;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.JsonUtil;

public class AppSettings extends PreferenceSipConfig implements Settings {

    /**
     * Context that this class keeps for its OfferListCrypto calls.
     */
    protected final Context context2;
    /**
     * Plaintext offer list. Once it is non-empty, getPhoneNumber returns it without reading prefs.
     */
    private String cachedOfferList;

    public AppSettings(Context context) {
        super(context);

        context2 = context;
    }

    /**
     * A null account removes the stored entry; otherwise the account is turned into JSON and
     * encrypted before storing.
     */
    @Override
    public void setAccount(AccountInfo account) {
        SharedPreferences.Editor edit = prefs.edit();
        if (account == null) {
            edit.remove(PREF_ACCOUNT_XML);
        } else {
            String xml = null;
            try {
                xml = JsonUtil.toJsonString(account);
                xml = Base64Util.encrypt(Base64Util.defaultKey(), xml);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If serialising or encrypting threw, xml is still null. Returning before commit
            // discards this edit, so the stored account is left as it was.
            if (xml != null) {
                edit.putString(PREF_ACCOUNT_XML, xml);
            } else {
                edit.remove(PREF_ACCOUNT_XML);
                return;
            }

        }

        edit.commit();
    }

    /**
     * The stored key strings differ from the constant names. Changing a key string would leave
     * values already saved under the old key unread.
     */
    public static final String PREF_CONFIGURATION_OFFERLIST = "configuration_adv_offerlist";
    public static final String PREF_CONFIGURATION_RETRYCOUNT = "configuration_lastshake_adindex";
    public static final String PREF_CONFIGURATION_AUTOLOGIN2 = "configuration_sync_reminded";
    public static final String PREF_CONFIGURATION_XMPPSERVER = "configuration_im_xmppserver";
    public static final String PREF_CONFIGURATION_HTTPSERVER = "configuration_im_httpserver";
    public static final String PREF_CONFIGURATION_XMPPSERVERPORT = "configuration_im_xmppserverport";
    public static final String PREF_ACCOUNT_XML = "configuration_lastloginuser";

    public static final String PREF_CONFIGURATION_ADINDEX = "configuration_sync_contact";
    public static final String PREF_CONFIGURATION_VERSIONCODE = "configuration_current_versioncode";
    public static final String PREF_CONFIGURATION_SHOW_NOTIFICATION = "configuration_show_notification";

    /**
     * The cache is set before encryption, so getPhoneNumber returns the given text even if
     * encryption yields nothing and the stored key is removed.
     */
    @Override
    public void setPhoneNumber(String offerlist) {
        cachedOfferList = offerlist;

        SharedPreferences.Editor edit = prefs.edit();
        String encryptedOfferList = null;
        if (offerlist != null) {
            encryptedOfferList = OfferListCrypto.encrypt(context2, offerlist);
        }
        // A null input or an empty encryption result removes the stored key instead of storing an
        // empty string.
        if (TextUtils.isEmpty(encryptedOfferList)) {
            edit.remove(PREF_CONFIGURATION_OFFERLIST);
        } else {
            edit.putString(PREF_CONFIGURATION_OFFERLIST,
                    OfferListCrypto.encrypt(context2, offerlist));
        }
        edit.commit();
    }

    @Override
    public void setCheckNumber(String checkNumber) {
        SharedPreferences.Editor edit = prefs.edit();
        if (checkNumber == null) {
            edit.remove(PREF_CONFIGURATION_XMPPSERVER);
        } else {
            edit.putString(PREF_CONFIGURATION_XMPPSERVER, checkNumber);
        }
        edit.commit();
    }

    @Override
    public void setToken(String token) {
        SharedPreferences.Editor edit = prefs.edit();
        if (token == null) {
            edit.remove(PREF_CONFIGURATION_HTTPSERVER);
        } else {
            edit.putString(PREF_CONFIGURATION_HTTPSERVER, token);
        }
        edit.commit();
    }

    @Override
    public void setAdIndex(int index) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREF_CONFIGURATION_VERSIONCODE, index);
        edit.commit();
    }

    @Override
    public void setAdEnabled(boolean enabled) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREF_CONFIGURATION_ADINDEX, enabled);
        edit.commit();
    }

    @Override
    public void setRetryCount(int count) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREF_CONFIGURATION_RETRYCOUNT, count);
        edit.commit();
    }

    @Override
    public void setAutoLogin2(boolean viFirst) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREF_CONFIGURATION_AUTOLOGIN2, viFirst);
        edit.commit();
    }

    @Override
    public void setStatus(int status) {
        SharedPreferences.Editor edit = prefs.edit();
        // Zero or a negative value removes the key, so getStatus finds nothing stored and
        // getIntOrDefault supplies its default.
        if (status <= 0) {
            edit.remove(PREF_CONFIGURATION_XMPPSERVERPORT);
        } else {
            edit.putInt(PREF_CONFIGURATION_XMPPSERVERPORT, status);
        }

        edit.commit();
    }

    @Override
    public void reset() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(PREF_CONFIGURATION_OFFERLIST);
        edit.commit();
        super.reset();
    }

    /**
     * The settings page's switch (show the service notification), read back by isRegistered.
     * Set takes effect for readers at once; save writes it to disk.
     */
    @Override
    public void setSettingChecked(boolean checked) {
        prefs.edit().putBoolean(PREF_CONFIGURATION_SHOW_NOTIFICATION, checked).apply();
    }

    @Override
    public void saveSettingChecked(boolean checked) {
        prefs.edit().putBoolean(PREF_CONFIGURATION_SHOW_NOTIFICATION, checked).commit();
    }

    @Override
    public boolean isRegistered() {
        return getBooleanOrDefault(PREF_CONFIGURATION_SHOW_NOTIFICATION,
                R.id.default_show_notification);
    }

    @Override
    public boolean isLoggedIn() {
        return getBooleanOrDefault(PREF_CONFIGURATION_AUTOLOGIN2,
                R.id.default_sync_reminded);
    }

    @Override
    public int getRetryCount() {
        // Returns 0 when the key was never written.
        return prefs.getInt(PREF_CONFIGURATION_VERSIONCODE, 0);
    }

    @Override
    public String getPhoneNumber() {
        String offerlistOrEncrypted;
        // An empty cache counts as unset, so an empty value is never served from memory.
        if (!TextUtils.isEmpty(cachedOfferList))
            return cachedOfferList;

        offerlistOrEncrypted = prefs.getString(PREF_CONFIGURATION_OFFERLIST,
                null);

        // Decryption runs only on a non-empty stored string, and its result replaces the cache.
        // When nothing is stored, the current cache is returned, which is then null or empty.
        if (!TextUtils.isEmpty(offerlistOrEncrypted)) {
            cachedOfferList = OfferListCrypto
                    .decrypt(context2, offerlistOrEncrypted);
        }
        return cachedOfferList;
    }

    @Override
    public int getAdIndex() {
        // Returns -1 when nothing has been stored yet.
        return prefs.getInt(PREF_CONFIGURATION_RETRYCOUNT, -1);
    }

    @Override
    public String getToken() {
        return getStringOrDefault(PREF_CONFIGURATION_HTTPSERVER,
                R.id.default_im_http_server);
    }

    @Override
    public int getStatus() {
        return super.getIntOrDefault(PREF_CONFIGURATION_XMPPSERVERPORT,
                R.id.default_xmpp_server_port);
    }

    @Override
    public String getCheckNumber() {
        return getStringOrDefault(PREF_CONFIGURATION_XMPPSERVER,
                R.id.default_xmpp_server);
    }

    /**
     * Returns null when nothing is stored, when decryption returns null, or when JSON parsing
     * throws.
     */
    @Override
    public AccountInfo getAccount() {
        AccountInfo account = null;

        String accountXml = prefs.getString(PREF_ACCOUNT_XML, null);
        if (accountXml != null) {
            accountXml = Base64Util.decrypt(Base64Util.defaultKey(), accountXml);
            if (accountXml != null) {
                try {
                    account = (AccountInfo) JsonUtil.parseObject(AccountInfo.class,
                            accountXml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return account;
    }

}
