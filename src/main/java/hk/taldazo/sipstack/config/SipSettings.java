package hk.taldazo.sipstack.config;

public interface SipSettings {
    String getUsername();

    void setUsername(final String username);

    String getPassword();

    void setPassword(final String password);

    String getDomain();

    void setDomain(final String domain);

    int getPort();

    void setPort(final int port);

    int getProxyPort();

    void setProxyPort(final int proxyPort);

    String getProxy();

    String getDisplayName();

    void setDisplayName(final String displayName);

    boolean isSrtpEnabled();

    void setSrtpEnabled(boolean v);

    boolean isIceEnabled();

    void setIceEnabled(boolean v);

    boolean isTlsEnabled();

    void setTlsEnabled(boolean v);

    boolean isVideoEnabled();

    void setVideoEnabled(boolean v);

    int getCodecId();

    void setCodecId(final int id);

    boolean isEchoCancel();

    void setEchoCancel(boolean v);

    int getRegisterExpiry();

    void setRegisterExpiry(int expiry);

    void setLocalPort(int v);

    int getTimeout();

    void setTimeout(int timeout);

    void setKeepAlive(boolean v);

    boolean isAutoAnswer();

    void setAutoLogin(boolean v);

    void reset();
}
