/*
 * Abstract Android service that keeps a SIP account registered. onCreate asks subclasses for the
 * SipSettings and the LinphoneManager, then publishes the static instance. Registration and
 * display-status callbacks from the core queue timeout, retry and reconnect messages on a
 * RegisterHandler. Each handled message picks the next server by rotating among the account,
 * domain and password values of the settings, then reinitialises LinphoneManager. Error 603 or a
 * declined registration clears the stored password and stops the service. Most other listener
 * callbacks do nothing or only log.
 */
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.common.util.DateUtils;
import hk.taldazo.sipstack.config.SipSettings;
import hk.taldazo.sipstack.listener.SipEventDispatcher;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.RegistrationReason;

/**
 * 注册码账号登录服务
 *
 */
public abstract class RegisterCodeService extends Service implements LinphoneSimpleListener.LinphoneServiceListener{

    private static final String TAG = "RegisterCodeService";
    /**
     * Message codes for RegisterHandler. RECONNECT (3) is the only one that proceeds even while
     * the core is already registered.
     */
    private static final int MESSAGE_TYPE_TIMEOUT = 1;
    private static final int MESSAGE_TYPE_RETRY = 2;
    private static final int MESSAGE_TYPE_RECONNECT = 3;
    /**
     * Delay in milliseconds (10 s) before a queued timeout message triggers another registration
     * attempt.
     */
    private static final int TIMEOUT_INTERVAL = 10000;
    /**
     * Status text that onDisplayStatus matches to detect a lost connection.
     */
    private static final String PINGFAILED = "PINGFAILED";
    /**
     * Counts consecutive failed registrations while the network is reachable. It wraps back to 0
     * when a retry is sent.
     */
    private int connectionTryingCount = 0;

    /**
     * Set at the end of onCreate and cleared in onDestroy. instance() and isReady read it.
     */
    private static RegisterCodeService instance;
    /**
     * Initialised to true, and nothing in this class changes it, so isReady reduces to a null
     * check on instance.
     */
    private boolean mTestDelayElapsed = true;
    private SharedPreferences mPref;
    SipSettings configuration;
    private RegisterHandler registerHandler;
    /**
     * Time of the last registration event or reconnect scheduling. onDisplayStatus reads it to
     * throttle reconnects.
     */
    private AtomicReference<Date> registerTime = new AtomicReference<Date>();


    /**
     * A NameNotFoundException leaves info null, and the version is then logged as unknown.
     */
    private void dumpInstalledLinphoneInformation() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {}

        if (info != null) {
            Logger.info(TAG, "VoipLib version is " + info.versionCode);

        } else {
            Logger.info(TAG, "VoipLib version is unknown");
        }
    }

    /**
     * RegisterHandler uses this to read the stored password. mPref is set in onCreate, so a call
     * before that throws NullPointerException.
     */
    final String getPrefString(String key, String def) {
        return mPref.getString(key, def);
    }

    /**
     * @throws RuntimeException if the service is not ready
     */
    public static RegisterCodeService instance() {
        // Throws instead of returning null, so callers fail fast before onCreate has finished or
        // after onDestroy has run.
        if (isReady())
            return instance;

        throw new RuntimeException("LinphoneService not instantiated yet");
    }

    public static boolean isReady() {
        return instance != null && instance.mTestDelayElapsed;
    }

    private void writePreference(String key, String data) {
        // A null value removes the key instead of storing it. commit writes synchronously.
        if (data == null) {
            mPref.edit().remove(key).commit();
        } else
            mPref.edit().putString(key, data).commit();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCallEncryptionChanged(LinphoneCall arg0, boolean arg1, String arg2) {

    }

    @Override
    public void onCallProceeding(LinphoneCall arg0, int errorCode, String sipError) {

    }

    @Override
    public void onCallStateChanged(LinphoneCall linphoneCall, LinphoneCall.State state, String arg2) {
        // Only logs when no instance exists. The state change is otherwise ignored.
        if (instance == null) {
            Logger.info("Service not ready, discarding call state change to ",state.toString());
        }
    }

    @Override
    public void OnContactReceiced(String[] str_array) {

    }

    @Override
    public void onGetReferrerReceived(String response) {

    }

    @Override
    public void onSigninMessageReceiced(String fn, int rc, String cd, String msg) {

    }

    @Override
    public void onRegisterReceiced(int rc, String cd, String msg) {
        Logger.debug(TAG, "onRegisterReceiced: " + "errorCode=" + rc + ";rechargemoney=" + cd + ";remainmoney=" + msg);

    }

    @Override
    public void onSetReferrerReceived(int rc, String cd, String msg1, String msg2) {

    }

    @Override
    public void onClickAdvSuccessed(int errorCode, String advertiser, String admtype, String rechargemoney, String remainmoney) {
        Logger.debug(TAG, "onClickAdvSuccessed: " + "errorCode=" + errorCode + ";advertiser=" + advertiser + ";admtype=" + admtype + ";rechargemoney=" + rechargemoney + ";remainmoney=" + remainmoney);

    }

    @Override
    public void onBalanceReceived(String state, int minute, String money, int defminute, boolean isRemited, int type) {

    }

    @Override
    public void onServerNotifyReceived(String msg) {

    }

    @Override
    public void onUserRightMessageReceived(int errorCode, boolean canCall, int allowedMaxTime) {

    }

    @Override
    public void tryingNewOutgoingCallButAlreadyInCall() {

    }

    @Override
    public void tryingNewOutgoingCallButWrongDestinationAddress() {

    }

    @Override
    public void tryingNewOutgoingCallButCannotGetCallParameters() {

    }

    @Override
    public void onCreate() {
        // The order matters. The settings must exist before RegisterHandler, which keeps only a
        // weak reference to them. mPref is set before the manager is created, so getPrefString
        // works during that call. instance is assigned last, so isReady stays false until setup
        // ends.
        super.onCreate();
        //创建linphone配置对象
        configuration = onCreateSipConfiguration();
        registerHandler = new RegisterHandler(this, configuration);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        dumpInstalledLinphoneInformation();
        onCreateLinphoneManager(configuration);
        instance = this;

    }

    /**
     * 创建单例的LinphoneManager
     */
    protected abstract void onCreateLinphoneManager(SipSettings configuration);

    /**
     * 创建linphone配置对象
     */
    protected abstract SipSettings onCreateSipConfiguration();

    @Override
    public synchronized void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        // instance is cleared before LinphoneManager is destroyed, so isReady is already false
        // while the core shuts down.
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onGlobalStateChanged(GlobalState arg0, String arg1) {
        Logger.debug(TAG, "onGlobalStateChanged()#state=" + arg0.toString() + ";message=" + arg1);
        if (arg0 == GlobalState.GlobalOn) {

        }
    }

    @Override
    public void onDisplayStatus(String msg) {
        Logger.debug(TAG, "onDisplayStatus()#message=" + msg);
        // On a ping failure, a reconnect is queued 5 s later unless one is already pending. This
        // happens only when no registration event has occurred within the last 20 elapsedSince
        // units. For example, a registration change just before leaves registerTime fresh, and the
        // failure is ignored.
        if (PINGFAILED.equals(msg)) {
            Date lRegisterTime = registerTime.get();
            //如果发现断线，且距上次注册已久，发起新一轮注册
            if (lRegisterTime == null || DateUtils.elapsedSince(lRegisterTime) >= 20) {
                if (!registerHandler.hasMessages(MESSAGE_TYPE_RECONNECT))
                    registerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_RECONNECT, 5000);//延迟5秒重连
                // Updated even when a reconnect was already pending, which restarts the quiet
                // window.
                registerTime.set(new Date());
            }
        }

    }

    @Override
    public void onRegistrationStateChanged(RegistrationState state, RegistrationReason reason, int errorCode, String message, String contact) {
        Logger.debug(TAG, "onRegistrationStateChanged()#state=" + state.toString() + ";reason=" + reason.toString() + ";errorCode=" + errorCode + ";message=" + message + ";contact=" + contact);
        // Any registration event cancels the pending timeout and stamps registerTime. The stamp
        // also suppresses PINGFAILED reconnects for a while.
        registerHandler.removeMessages(MESSAGE_TYPE_TIMEOUT);
        registerTime.set(new Date());

        boolean needTry = true;
        // A 301 redirect with a contact of the form host[:port] switches server. For example,
        // "h:5060" gives host h and port 5060, while "h" alone keeps port 9200, and a non-numeric
        // port throws NumberFormatException. The host goes into the settings through setPassword
        // and the port through setTimeout. No timeout is armed on this path.
        if (RegistrationReason.Redirect == reason && !TextUtils.isEmpty(contact) && errorCode == 301) {
            String[] contacts = contact.split(":");
            String host = contacts[0];
            int port = 9200;
            if (contacts.length > 1) {
                port = Integer.parseInt(contacts[1]);
            }
            configuration.setPassword(host);
            configuration.setTimeout(port);
            Logger.debug(TAG, "redirect to server()#host=" + host + ";port=" + port);
            try {
                LinphoneManager.getInstance().initFromConf(this, configuration,false, host);
            } catch (LinphoneManager.LinphoneConfigException e) {
                e.printStackTrace();
            }
        } else {
            // Progress states are not forwarded to the dispatcher. Every other state is.
            if (!RegistrationState.RegistrationProgress.equals(state)) {
                SipEventDispatcher.getInstance().dispatchRegistrationChanged(state, reason, errorCode, message, contact);
            }
            // Defaults to true, so if getLc throws, the retry logic still runs as if the network
            // were up.
            boolean connectionReachable = true;
            try {
                connectionReachable = LinphoneManager.getLc().isNetworkReachable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 603 or success resets the counter. Otherwise, on a reachable network, the counter
            // goes 0→1→2→3, and the fourth consecutive failure finds 3, sends an immediate RETRY,
            // resets to 0 and skips the timeout. On an unreachable network the counter is left
            // unchanged.
            if (errorCode == 603 || RegistrationState.RegistrationOk.equals(state)) {
                //注册成功，或者密码错误
                connectionTryingCount = 0;
            } else {

                if (connectionReachable) {
                    if (connectionTryingCount >= 3) {
                        needTry = false;
                        connectionTryingCount = 0;
                        registerHandler.sendEmptyMessage(MESSAGE_TYPE_RETRY);
                    } else {
                        connectionTryingCount = connectionTryingCount + 1;
                    }
                }
            }

            // The timeout is armed even after RegistrationOk or progress. The handler drops it if
            // the core is registered by the time it fires.
            if (needTry && connectionReachable) {
                registerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
            }


        }

        // Deleting the password makes later handler messages return early. Throwable is caught so
        // that a failing stop does not escape the callback.
        if (errorCode == 603 || (state == RegistrationState.RegistrationFailed && reason == RegistrationReason.Declined)) {
            writePreference("pref_passwd_key", null);
            try {
                this.stopSelf();
                this.stopService(new Intent(Intent.ACTION_MAIN)
                        .setClass(this, RegisterCodeService.class));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    @Override
    public void onRingerPlayerCreated(MediaPlayer mediaPlayer) {
        Uri sound;
        // The default ringtone becomes the player's source. An IOException is only logged, and the
        // player is left without that source.
        sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        try {
            mediaPlayer.setDataSource(getApplicationContext(), sound);
        } catch (IOException e) {
            Logger.error(TAG,"cannot set ringtone", e);
        }
    }

    /**
     * Weak references let the service and settings be collected while messages are pending. A
     * cleared reference turns the message into a no-op.
     */
    static class RegisterHandler extends Handler {
        private final WeakReference<RegisterCodeService> taldaZoServiceReference;
        private final WeakReference<SipSettings> configurationReference;

        /**
         * Time of the last reinitialisation attempt, guarded by synchronized(this). It spaces
         * attempts more than 5 elapsedSince units apart.
         */
        private Date date = null;

        RegisterHandler(RegisterCodeService service, SipSettings configuration) {
            taldaZoServiceReference = new WeakReference<RegisterCodeService>(service);
            configurationReference = new WeakReference<SipSettings>(configuration);
        }

        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            // Every message is dropped while LinphoneManager is not instantiated.
            if (!LinphoneManager.isInstanciated()) {
                Logger.debug(TAG, "registerHandler.handleMessage()#LinphoneManager.isInstanciated()=false");
                return;
            }
            // Timeout and retry messages stop here when the core is already registered. If the
            // check throws, the exception is printed and handling continues.
            if (message.what != 3) {
                try {
                    if (LinphoneManager.getLc().isRegistered()) {
                        Logger.debug(TAG, "registerHandler.handleMessage()#LinphoneManager.isRegistered()=true");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // All three types are cleared, so one attempt serves any duplicates that were queued.
            removeMessages(MESSAGE_TYPE_RECONNECT);
            removeMessages(MESSAGE_TYPE_TIMEOUT);
            removeMessages(MESSAGE_TYPE_RETRY);

            final RegisterCodeService service = taldaZoServiceReference.get();
            final SipSettings configuration = configurationReference.get();
            if (service == null || configuration == null )
                return;
            // Without a stored password nothing is attempted. After a 603 clears the password, the
            // handler stays idle.
            String pwd = service.getPrefString("pref_passwd_key", null);
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            Base64Util.decode(pwd);
            synchronized (this) {
                // A message arriving within 5 units of the last attempt is not dropped. It becomes
                // a fresh 10 s timeout, so the attempt is only postponed.
                if (date == null || DateUtils.elapsedSince(date) > 5) {
                    date = new Date();
                } else {
                    this.sendEmptyMessageDelayed(MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
                    return;
                }
            }

            // Rotation by the currently registered server: account goes to domain (or password if
            // domain is empty), domain goes to password (or account), and password goes to
            // account. For example, registered on the domain with a password set gives the
            // password value. An empty or unmatched currentServer leaves username null, and it is
            // passed on as null.
            String username = null;

            // Pick the next server to connect to, depending on the one currently registered
            String currentServer = LinphoneManager.getInstance().getCurrentRegisterServer();
            if (!TextUtils.isEmpty(currentServer)) {
                String domain = service.configuration.getDomain();
                String password = service.configuration.getPassword();
                String account = configuration.getUsername();
                if (currentServer.equals(account)) {
                    if (!TextUtils.isEmpty(domain))
                        username = domain;
                    else if (!TextUtils.isEmpty(password))
                        username = password;
                } else if (currentServer.equals(domain)) {
                    if (!TextUtils.isEmpty(password))
                        username = password;
                    else
                        username = account;
                } else if (currentServer.equals(password)) {
                    username = account;
                }
            }
            Logger.debug(TAG, "registerHandler.handleMessage()+currentServer=" + currentServer + ";connectServer=" + username);

            try {
                // A LinphoneConfigException is only printed. This path queues nothing further, so
                // the next attempt waits for another callback to schedule one.
                LinphoneManager.getInstance().initFromConf(service, configuration, false, username);
            } catch (LinphoneManager.LinphoneConfigException e) {
                e.printStackTrace();
            }
        }
    }

}
