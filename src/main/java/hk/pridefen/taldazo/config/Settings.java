/*
 * Account and app settings contract extending SipSettings. The ad code uses getPhoneNumber and
 * setPhoneNumber for the comma-joined platform list, getAdIndex to seed the ad rotation and
 * setRetryCount to store the next ad position. The update code passes an instance to
 * UpdateNotifier.
 */
package hk.pridefen.taldazo.config;

import hk.taldazo.sipstack.config.SipSettings;
import hk.pridefen.taldazo.model.AccountInfo;

public interface Settings extends SipSettings {
    void setAccount(AccountInfo accountInfo);

    void setPhoneNumber(String phoneNumber);

    void setCheckNumber(String checkNumber);

    void setToken(String token);

    void setAdIndex(int index);

    void setAdEnabled(boolean enabled);

    void setRetryCount(int count);

    void setAutoLogin2(boolean autoLogin);

    void setStatus(int status);

    boolean isRegistered();

    boolean isLoggedIn();

    int getRetryCount();

    String getPhoneNumber();

    int getAdIndex();

    String getToken();

    int getStatus();

    String getCheckNumber();

    AccountInfo getAccount();

    void setSettingChecked(boolean checked);

    void saveSettingChecked(boolean checked);
}
