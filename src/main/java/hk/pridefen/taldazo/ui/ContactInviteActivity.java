/*
 * Invitation and referral screen for the signed-in account, which is read through UserSession from
 * AppSettings. onCreate builds the views, fills them once through updateReferrerInfo, then starts
 * ContactInviteTask with the account's code. recommendedNumbers and totalAward are package-visible
 * and start as null and 0, and updateReferrerInfo shows whatever they hold each time it runs. Taps
 * lead to setting a referrer, the recommendation list, a share menu, web pages, or copying the
 * invite link, which embeds the account's code Base64-encoded.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.contacts.ContactQueries;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.events.UpdateNotifier;
import hk.pridefen.taldazo.network.ShareUtil;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.task.FetchShareTextTask;
import hk.taldazo.common.util.Base64Encoder;

import java.util.ArrayList;
import java.util.List;

public class ContactInviteActivity extends SettingActivityBase implements View.OnClickListener {

	private RelativeLayout setupReferrerLayout;
	private RelativeLayout referrerInfoLayout;
	private RelativeLayout recommendLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout webLayout;
	private TextView referrerNameText;
	private TextView referrerText;
	private TextView setupHintText;
	private TextView recommendCountText;
	private TextView copyButton;
	private EditText inviteLinkInput;
	private Button closeButton;
	SharedPreferences preferences;
	private String maxReward;
	private String minReward;
	AccountInfo userInfo;
	/**
	 * Package-visible; read by updateReferrerInfo for the count line and passed to
	 * RecommendListActivity.
	 */
	int totalAward = 0;
	private int recommendCount = 0;
	/**
	 * No method here assigns it; while it is null, the count line keeps the last recommendCount
	 * and the recommendation list cannot be opened.
	 */
	List<String> recommendedNumbers;
	Handler refreshHandler = new InviteHandler(this);
	private Settings database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_invite_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		database = new AppSettings(this);
		// userInfo must be non-null here: initViews reads its code for the invite link, and the
		// task below is given the same code.
		userInfo = UserSession.getAccount(database);
		initViews();
		new ContactInviteTask(this, userInfo.getCode()).execute();
	}

	private void initViews() {
		closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		setupReferrerLayout = (RelativeLayout) findViewById(R.id.setup_referrer_area);
		setupReferrerLayout.setOnClickListener(this);
		referrerInfoLayout = (RelativeLayout) findViewById(R.id.referrer_info_layout);
		referrerInfoLayout.setOnClickListener(this);
		recommendLayout = (RelativeLayout) findViewById(R.id.recommend_list_area);
		recommendLayout.setOnClickListener(this);
		inviteLayout = (RelativeLayout) findViewById(R.id.invite_weixin_area);
		inviteLayout.setOnClickListener(this);
		webLayout = (RelativeLayout) findViewById(R.id.web_area);
		webLayout.setOnClickListener(this);
		referrerNameText = (TextView) findViewById(R.id.referrer_name_label);
		referrerText = (TextView) findViewById(R.id.referrer_number_label);
		// The award line stays hidden; updateReferrerInfo fills its text but never changes its
		// visibility.
		referrerText.setVisibility(View.GONE);
		setupHintText = (TextView) findViewById(R.id.setup_referrer_hint);
		recommendCountText = (TextView) findViewById(R.id.recommend_count_text);
		copyButton = (TextView) findViewById(R.id.copy_button);
		copyButton.setOnClickListener(this);
		inviteLinkInput = (EditText) findViewById(R.id.invite_link_input_number);
		// The code's bytes, in the platform default charset, are Base64-encoded with flags 0 and
		// formatted into invite_link_text_info; the share-text default uses the same encoding.
		inviteLinkInput.setText(getString(R.string.invite_link_text_info,
				Base64Encoder.encode(userInfo.getCode().getBytes(), 0)));
		inviteLinkInput.setOnClickListener(this);
		updateReferrerInfo();

	}

	/**
	 * Swaps between the referrer panel and the setup panel, but only while UpdateNotifier reports
	 * a main activity; otherwise only the count line is refreshed. Both panels read the award
	 * bounds from preferences, with defaults "200" and "300".
	 */
	final void updateReferrerInfo() {
		if (UpdateNotifier.getMainActivity() != null) {
			String referrer = userInfo.getReferee();
			if (referrer != null) {
				referrerInfoLayout.setVisibility(View.VISIBLE);
				setupReferrerLayout.setVisibility(View.GONE);
				String referrerName = ContactQueries.getContactName(this, referrer);
				String awardMin = preferences.getString(this
						.getString(R.string.self_user_referee_award_min_key), "200");
				String awardMax = preferences.getString(this
						.getString(R.string.self_user_referee_award_max_key), "300");
				// With no matching contact, the raw number is shown alone; a number with a saved
				// name shows as that name followed by the number in parentheses, and the award
				// text then uses the name.
				if (TextUtils.isEmpty(referrerName)) {
					referrerNameText.setText(referrer);
					referrerText.setText(getString(R.string.invite_setup_referrer_award, awardMin, referrer, awardMax));
				} else {
					referrerNameText.setText(referrerName + "(" + referrer + ")");
					referrerText.setText(getString(R.string.invite_setup_referrer_award, awardMin, referrerName, awardMax));
				}
			} else {
				referrerInfoLayout.setVisibility(View.GONE);
				setupReferrerLayout.setVisibility(View.VISIBLE);
				minReward = this.preferences.getString(ContactInviteActivity.this.getString(R.string.self_user_referee_award_min_key),
						"200");
				maxReward = this.preferences.getString(ContactInviteActivity.this.getString(R.string.self_user_referee_award_max_key),
						"300");
				setupHintText.setText(getString(R.string.invite_setup_referrer_hint_default, minReward, maxReward));
			}
		}
		if (recommendedNumbers != null) {
			recommendCount = recommendedNumbers.size();
		}
		recommendCountText.setText(getString(R.string.recommend_users_and_gold_desc, recommendCount, totalAward));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_referrer_area:
			Intent intent = new Intent(this, SetupReferrerActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend_list_area:
			// Relies on recommendCount from the last updateReferrerInfo call, not the live list
			// size; the cast requires recommendedNumbers to be an ArrayList.
			if (recommendedNumbers != null && recommendCount > 0) {
				Intent intent1 = new Intent(this, RecommendListActivity.class);
				intent1.putStringArrayListExtra("recommendList", (ArrayList<String>) recommendedNumbers);
				intent1.putExtra("totalAward", totalAward);
				startActivity(intent1);
			} else {
				Toast.makeText(this, getString(R.string.recommend_list_empty_title), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.invite_weixin_area:
			// The share text is read right after this call from preferences under
			// invite_share_text_key, so it is whatever the preferences hold at that moment,
			// falling back to a default built from the Base64-encoded code.
			new FetchShareTextTask(this, "invite", userInfo.getCode()).execute();
			SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(this);
			String defaultText = getString(R.string.invite_link_content,
					Base64Encoder.encode(userInfo.getCode().getBytes(), 0));
			String share = preferences1.getString(getString(R.string.invite_share_text_key), defaultText);
			ShareUtil.showShareMenu(this, share, new ShareResultListener(this), "", false);
			break;
		case R.id.web_area:
			Intent intent1 = new Intent(this, DynamicWebAappActivity.class);
			intent1.putExtra("title", getString(R.string.invite_web_title));
			intent1.putExtra("url", getString(R.string.default_invite_h5_url));
			startActivity(intent1);
			break;
		case R.id.copy_button:
			// Uses the legacy android.text ClipboardManager, whose setText places the link text on
			// the clipboard.
			ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			manager.setText(inviteLinkInput.getText().toString());
			Toast.makeText(this, getString(R.string.invite_copy_to_clipboard_success), Toast.LENGTH_SHORT).show();
			break;
		case R.id.invite_link_input_number:
			// Tapping the link field opens its current text as the URL in the in-app web screen,
			// titled with the official-site string.
			Intent intent2 = new Intent(this, DynamicWebAappActivity.class);
			intent2.putExtra("title", this.getString(R.string.offical_site));
			intent2.putExtra("url", inviteLinkInput.getText().toString());
			this.startActivity(intent2);
			break;
		case R.id.close_button:
			finish();
			break;
		}
	}
}
