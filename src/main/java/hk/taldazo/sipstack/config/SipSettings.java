/*
 * Contract for the SIP account and media settings: credentials, domain and proxy, ports, codec and
 * sample rate, and security and registration flags. Some values can only be set through it and
 * others only read; what reset does depends on the implementation.
 */
package hk.taldazo.sipstack.config;

public interface SipSettings {
    String getUsername();

    void setUsername(final String username);

    String getPassword();

    void setPassword(final String password);

    String getDomain();

    void setDomain(final String domain);

    void setPort(final int port);

    int getSampleRate();

    void setProxyPort(final int proxyPort);

    /**
     * ChatBase opens its chat rooms addressed to this value.
     */
    String getProxy();

    String getAuthRealm();

    void setDisplayName(final String displayName);

    void setSrtpEnabled(boolean v);

    boolean isConnected();

    void setIceEnabled(boolean v);

    boolean isRegisterOnStart();

    void setTlsEnabled(boolean v);

    boolean isSecure();

    void setVideoEnabled(boolean v);

    int getCodecId();

    void setCodecId(final int id);

    int getMediaPort();

    boolean isDebugEnabled();

    void setEchoCancel(boolean v);

    int getRegisterExpiry();

    void setRegisterExpiry(int expiry);

    void setLocalPort(int v);

    int getTimeout();

    void setTimeout(int timeout);

    void setKeepAlive(boolean v);

    boolean isReady();

    boolean isAutoAnswer();

    void setAutoLogin(boolean v);

    void reset();
}
