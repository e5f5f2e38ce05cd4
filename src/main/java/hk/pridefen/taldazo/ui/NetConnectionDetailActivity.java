/*
 * Screen with a back panel and a network-connection panel, both handled by the activity's own
 * onClick. Tapping the network panel calls AdOpener.open when MessageHelper reports no network.
 * With a network, it shows a confirmation dialog unless ConferenceService reports it is running.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.conference.core.ConferenceService;
import hk.pridefen.taldazo.network.AdOpener;

public class NetConnectionDetailActivity extends Activity implements
        View.OnClickListener {
    private LinearLayout backLayout;

    /**
     * OK runs NetConnectionDismissListener with this activity; Cancel has a null listener, so it
     * only closes the dialog.
     */
    public void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings)
                .setMessage(R.string.net_connect_detail_content)
                .setPositiveButton(R.string.ok,
                        new NetConnectionDismissListener(this))
                .setNeutralButton(R.string.cancel, null).create().show();
    }

    private LinearLayout networkLayout;

    private void initViews() {
        networkLayout = (LinearLayout) findViewById(R.id.net_connect_panel);
        networkLayout.setOnClickListener(this);
        backLayout = (LinearLayout) findViewById(R.id.back_panel);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_panel) {
            finish();
        } else if (id == R.id.net_connect_panel) {
            // With a network and ConferenceService running, the tap does nothing.
            if (!MessageHelper.isNetworkAvailable(this)) {
                AdOpener.open(this);
            } else {
                if (!ConferenceService.isRunning()) {
                    showConfirmDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netconnect_detail);
        initViews();

    }
}
