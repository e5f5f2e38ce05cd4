/*
 * Shows an ad wall or an offer wall from an ad provider created by AdvFactoryLoader, and forwards
 * pause, resume and destroy to that provider. Without the "cloudconstant_name" extra it shows the
 * general wall if the provider is an AdvWall; with the extra it shows that named offer wall if the
 * provider is an AdvOfferWall. Clicks are reported through an AdClickReporter built from
 * AppSettings. onStart and onStop register the screen with UpdateNotifier and, when the SIP stack
 * is ready, stop or restart the service's foreground notification.
 */
package hk.pridefen.taldazo.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvOfferWall;
import hk.taldazo.adv.AdvWall;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.events.UpdateNotifier;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.settings.AppSettings;

import org.linphone.SipStackService;

public class MyWallActivity extends SettingActivityBase {
    private AdManager adProvider = null;
    private AdClickReporter adListener = null;
    private String cloudConstantName;
    private String username;
    private Settings settings;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent, and that null is what selects the general wall over a
        // named offer wall below.
        cloudConstantName = getIntent().getStringExtra(
                "cloudconstant_name");

        settings = new AppSettings(this);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        username = preferences.getString("pref_username_key", "");

        adListener = new AdClickReporter(this, settings);
        adProvider = AdvFactoryLoader.createAdvFactory(this);

        // The factory may return null, so every later use of adProvider is guarded.
        if (adProvider != null) {
            adProvider.setListener(adListener);
            if (cloudConstantName == null) {
                if (adProvider instanceof AdvWall) {
                    AdvWall wall = (AdvWall) adProvider;
                    // Throwable is caught so that a failure inside the provider's wall code is
                    // printed and does not end onCreate with a crash.
                    try {
                        wall.showWall(adListener, username);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else {
                // A provider of the wrong type for the requested wall is left unused, and nothing
                // is shown.
                if (adProvider instanceof AdvOfferWall) {
                    AdvOfferWall offerWall = (AdvOfferWall) adProvider;
                    try {
                        offerWall.showOfferWall(cloudConstantName, adListener, username);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adProvider != null) {
            adProvider.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adProvider != null) {
            adProvider.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adProvider != null) {
            adProvider.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The notification is stopped while this screen is visible.
        UpdateNotifier.setCurrentActivity(this);
        if (SipStackService.isReady()) {
            TaldaZoService.getInstance().stopForegroundNotification();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UpdateNotifier.clearCurrentActivity(this);
        // It is restarted when the screen is hidden without finishing, and only if the SIP stack
        // is ready.
        if (!isFinishing() && SipStackService.isReady()) {
            TaldaZoService.getInstance().startForegroundNotification();
        }
    }

}
