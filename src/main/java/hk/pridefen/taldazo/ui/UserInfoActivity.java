/*
 * Shows and edits the signed-in user's profile. onCreate prepares preferences, settings, a chat
 * client and the account state. initViews then binds the views and fills them from the locally
 * stored profile, and a download of the profile starts. Gender and birthday are picked through
 * managed dialogs 0 and 1. A chosen portrait returns through onActivityResult and is uploaded.
 * collectUserInfo reads the views back into a new UserInfo. The handler, dialog listeners and
 * click listener are separate classes holding this activity and using its package-private fields.
 */
package hk.pridefen.taldazo.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.sipstack.chat.ChatBase;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.model.UserInfo;
import hk.pridefen.taldazo.model.WeiboInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.settings.AppSettings;

public class UserInfoActivity extends SettingActivityBase  {
	
	ImageView portraitView;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	private Settings storage;
	SharedPreferences preferences;
	String username;
	UserInfo userInfo;
	UserInfo originalInfo;
	private AccountInfo accountState;
	private LinearLayout avatarLayout;
	private TextView usernameView;
	EditText nameInput;
	EditText emailInput;
	EditText addressInput;
	EditText zipInput;
	TextView emailView;
	TextView birthdayView;
	TextView occupationView;
	private ImageView levelIcon;
	private ImageView editPortraitIcon;
	private RelativeLayout passwordRow;
	private RelativeLayout birthdayRow;
	/**
	 * Birthday parts in the form DatePickerDialog uses, with the month counted from 0.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	LinearLayout genderRow;
	RelativeLayout notifyRow;
	private RelativeLayout logoutRow;
	WeiboInfo settings;
	int genderType = 1;
	private boolean notificationsEnabled = true;
	private ChatBase sipClient = null;

	
	Handler handler = new UserInfoHandler(this);
	private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
	
	private View.OnClickListener clickListener = new UserInfoClickListener(this);
	
	/**
	 * Levels 1 to 5 each show their own badge; any other value, such as 0 or 6, hides it.
	 */
	final void setLevelIcon(int level) {
		if(level == 1) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.drawable.vip_iron);
		} else if(level == 2) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.drawable.vip_bronze);
		} else if(level == 3) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.drawable.vip_silver);
		} else if(level == 4) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.drawable.vip_gold);
		} else if(level == 5) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.drawable.vip_diamond);
		} else {
			levelIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must run after setContentView and after preferences, accountState and sipClient are set,
	 * since it reads all of them.
	 */
	private void initViews() {
		// Date picker defaults of 1 January 1990, with the month counted from 0.
		birthYear = 1990;
		birthMonth = 0;
		birthDay = 1;
		
		avatarLayout = (LinearLayout) findViewById(R.id.left_button_group);
		avatarLayout.setOnClickListener(clickListener);
		usernameView = (TextView) findViewById(R.id.user_name);
		username = preferences.getString("pref_username_key", "");
		usernameView.setText(username);
		nameInput = (EditText) findViewById(R.id.nickname_input);
		emailInput = (EditText) findViewById(R.id.email_input);
		addressInput = (EditText) findViewById(R.id.address_input);
		zipInput = (EditText) findViewById(R.id.zipcode_input);
		occupationView = (TextView) findViewById(R.id.occupation_input);
		occupationView.setOnClickListener(clickListener);
		birthdayView = (TextView) findViewById(R.id.birthdate_input);
		emailView = (TextView) findViewById(R.id.gender_input);
		passwordRow = (RelativeLayout) findViewById(R.id.password_row);
		passwordRow.setOnClickListener(clickListener);
		birthdayRow = (RelativeLayout) findViewById(R.id.birthdate_row);
		birthdayRow.setOnClickListener(clickListener);
		genderRow = (LinearLayout) findViewById(R.id.gender_row);
		genderRow.setOnClickListener(clickListener);
		levelIcon = (ImageView) findViewById(R.id.vip_level_icon);
		levelIcon.setVisibility(View.GONE);
		portraitView = (ImageView) findViewById(R.id.photo);
		portraitView.setOnClickListener(clickListener);
		notifyRow = (RelativeLayout) findViewById(R.id.notify_row);
		editPortraitIcon = (ImageView) findViewById(R.id.edit_photo_icon);
		editPortraitIcon.setOnClickListener(clickListener);
		logoutRow = (RelativeLayout) findViewById(R.id.logout_row);
		logoutRow.setOnClickListener(clickListener);
		
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_portrait)
		.showImageForEmptyUri(R.drawable.default_portrait).showImageOnFail(R.drawable.default_portrait)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// Runs after username and displayOptions are set, since the lookup and the portrait
		// display use both.
		loadUserInfo();
		
		// Without known user rights the level is requested from the server
		if(accountState.hasUserRight()) {
			setLevelIcon(accountState.getVipLevel());
		} else {
			sipClient.sendUserRight();
		}
		
		// The notification row is shown unless the stored preference is false; a missing
		// preference counts as enabled.
		notificationsEnabled = preferences.getBoolean(getString(R.string.notifications_key), true);
		if(notificationsEnabled) {
			notifyRow.setVisibility(View.VISIBLE);
		} else {
			notifyRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns without touching the views when nothing is stored for the user. Each view gets one
	 * stored field, and this pairing must stay in step with collectUserInfo.
	 */
	final void loadUserInfo() {
		UserInfo currentUserInfo = UserInfoStore.queryUserInfo(username, this);
		if(currentUserInfo == null) {
			return;
		}
		
		nameInput.setText(currentUserInfo.getName());
		emailInput.setText(currentUserInfo.getNickname());
		addressInput.setText(currentUserInfo.getEmail());
		zipInput.setText(currentUserInfo.getQq());
		occupationView.setText(currentUserInfo.getWeibo());
		birthdayView.setText(currentUserInfo.getBirthday());
		emailView.setText(currentUserInfo.getSex());
		
		String thumbnailUrl = currentUserInfo.getPortraitThumbnailUrl();
		// With no stored thumbnail URL, the portrait is fetched by username in the background.
		// Otherwise the image loader shows it, using the default portrait while loading or on
		// failure.
		if(TextUtils.isEmpty(thumbnailUrl)) {
			new PortraitLoadTask(this).execute(new String[] { username });
		} else {
			imageLoader.displayImage(thumbnailUrl, portraitView, displayOptions);
		}
	}
	
	/**
	 * With birthYear 1990, birthMonth 0 and birthDay 1, the text becomes 1990-1-1, with no zero
	 * padding.
	 */
	final void updateBirthdayText() {
		birthdayView.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(birthYear).append("-")
				.append(birthMonth + 1).append("-")
				.append(birthDay));
	}

	/**
	 * Builds a new UserInfo from the trimmed text of each view, with the username as the phone
	 * number. Each view is read back into the same field loadUserInfo filled it from, so a load
	 * followed by a collect round-trips.
	 */
	final void collectUserInfo() {
		userInfo = new UserInfo();
		userInfo.setPhonenum(username);
		userInfo.setName(nameInput.getText().toString().trim());
		userInfo.setNickname(emailInput.getText().toString().trim());
		userInfo.setSex(emailView.getText().toString().trim());
		userInfo.setBirthday(birthdayView.getText().toString().trim());
		userInfo.setEmail(addressInput.getText().toString().trim());
		userInfo.setQq(zipInput.getText().toString().trim());
		userInfo.setWeibo(occupationView.getText().toString().trim());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 10 returns the path of the chosen portrait
		if(resultCode == RESULT_OK && requestCode == 10 && intent != null) {
			String fileName = intent.getStringExtra("PORTRAIT_FILE_PATH");
			String imageUrl = "file://" + fileName;
			imageLoader.displayImage(imageUrl, portraitView, displayOptions);
			new PortraitUploadTask(this, fileName).execute();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The force-reconnect flag is written as true each time this screen is created, using a
		// synchronous commit.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getString(R.string.pref_force_reconnect), true); 
		editor.commit();
		storage = new AppSettings(this);
		sipClient = new ChatBase(this, storage);		
		accountState = UserSession.getAccount(storage);
		setContentView(R.layout.user_info);
		initViews();
		new UserInfoDownloadTask(this).execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.input_gender_title)
			.setItems(R.array.genderArray, new GenderDialogListener(this));
			dialog = builder.create();
			break;
		case 1:
			dialog = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
			break;
		}
	}
}
