/*
 * Lists the strings from the "data" extra through CouponNumberAdapter, and opens the offer wall
 * named by the tapped item. The ad provider and AdClickReporter are set up the same way as in
 * MyWallActivity. Items for which needsHostActivity is true are handed to MyWallActivity through
 * "cloudconstant_name"; other items are shown directly. A banner is loaded into the ad layout, is
 * offered the back press first, and receives pause and resume.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import hk.taldazo.adv.AdBannerView;
import hk.taldazo.adv.AdManager;
import hk.taldazo.adv.AdvOfferWall;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adcache.AdClickReporter;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.AdvFactoryLoader;
import hk.pridefen.taldazo.settings.AppSettings;

public class OfferWallActivity extends SettingActivityBase implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Settings settings;
    private AdBannerView adView;
    private Button backButton;
    private String username;
    private SharedPreferences preferences;
    private AdManager adProvider = null;
    private AdClickReporter adListener = null;
    private String[] data = null;
    private ListView listView;

    @Override
    public void onBackPressed() {
        // Back leaves the activity unless a banner exists and consumeBackPressed returns true.
        if (adView == null || !adView.consumeBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_panel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        username = preferences.getString("pref_username_key", "");
        // Null when the extra is missing; it is passed unchanged to the adapter.
        data = getIntent().getStringArrayExtra("data");

        settings = new AppSettings(this);
        adListener = new AdClickReporter(this, settings);
        adProvider = AdvFactoryLoader.createAdvFactory(this);
        if (adProvider != null) {
            adProvider.setListener(adListener);
        }

        listView = (ListView) findViewById(R.id.message_list);
        listView.setOnItemClickListener(this);
        CouponNumberAdapter adapter = new CouponNumberAdapter(this, data);
        listView.setAdapter(adapter);

        // The view with id back_panel is cast to Button here, and onClick matches that same id.
        backButton = (Button) findViewById(R.id.back_panel);
        backButton.setOnClickListener(this);

        ViewGroup layout = (ViewGroup) findViewById(R.id.adlayout);

        String bannerAdId = "";
        adView = AdvFactoryLoader.loadAlimamaBanner(this, layout, bannerAdId);
        // The ad layout is made visible only when a banner was returned; otherwise it keeps its
        // layout-defined visibility.
        if (adView != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row item is cast to String, so the adapter's items must be the strings from data.
        String item = (String) parent.getItemAtPosition(position);
        if (adProvider != null) {
            if (adProvider instanceof AdvOfferWall) {
                AdvOfferWall offerWall = (AdvOfferWall) adProvider;
                // Whether the wall needs a host activity decides between launching MyWallActivity
                // and showing the wall directly from this screen.
                if (offerWall.needsHostActivity(item)) {
                    Intent intent = new Intent(this, MyWallActivity.class);
                    intent.putExtra("cloudconstant_name", item);
                    startActivity(intent);
                } else {
                    offerWall.showOfferWall(item, adListener, username);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
