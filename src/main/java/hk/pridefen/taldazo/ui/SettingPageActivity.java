package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.view.SetupLinearLayout;

/**
 * Settings page: the rows 0x7f06034c-0x7f060352 go to SettingClickListener, the notification
 * switch to SettingSwitchListener.
 */
public class SettingPageActivity extends SettingActivityBase {

	Settings settings;
	CompoundButton settingCheckBox;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_page_activity);
		settings = new AppSettings(this);
		SettingClickListener clickListener = new SettingClickListener(this);
		for (int id = 2131100492; id <= 2131100498; id++) {
			((SetupLinearLayout) findViewById(id)).setOnSetupViewSelectedListener(clickListener);
		}
		settingCheckBox = (CompoundButton) findViewById(R.id.setting_check_box);
		settingCheckBox.setChecked(settings.isRegistered());
		settingCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this));
	}

	final void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void openWebPage() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", getString(R.string.help_page_url));
		intent.putExtra("title", getString(R.string.help));
		startActivity(intent);
	}

	final void openAbout() {
		startActivity(new Intent(this, AboutTaldazoActivity.class));
	}
}
