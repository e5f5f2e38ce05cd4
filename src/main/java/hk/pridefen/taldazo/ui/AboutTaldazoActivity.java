/*
 * Shows the app's About screen: it fills in the installed version name, wires the feedback group
 * and the disclaim layout to helper listeners, and makes four underlined link texts open web
 * addresses taken from string resources. onCreate must bind views before any click or key event
 * can arrive, because onClick, onKeyDown and onResume all use the fields it fills. A tapped link
 * turns red until the activity resumes, when its colour state list is put back. While the overlay
 * view is shown, the back key closes it instead of leaving the screen.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.view.SetupLinearLayout;
import hk.pridefen.taldazo.view.SetupSelectedListener;

public class AboutTaldazoActivity extends SettingActivityBase implements
		OnClickListener {
	private LinearLayout feedbackLayout;
	private TextView versionText;
	private TextView firstLinkText;
	private TextView secondLinkText;
	private TextView thirdLinkText;
	private TextView fourthLinkText;
	/**
	 * Last link TextView the user tapped; it stays null until the first click, so onResume only
	 * recolours after a link was used.
	 */
	private TextView selectedTextView;
	private OnClickListener layoutClickListener = new AboutTaldazoClickListener(this);
	private SetupSelectedListener setupSelectionListener = new AboutTaldazoTouchListener(this);
	/**
	 * mainView and overlayView are toggled as a pair: one is VISIBLE while the other is GONE when
	 * back closes the overlay.
	 */
	View mainView;
	View overlayView;
	private LinearLayout updateLayout;
	
	/**
	 * Finds the four link views and routes their clicks to this activity's onClick, which
	 * dispatches on the view id.
	 */
	private void bindLinkViews() {
		firstLinkText = (TextView) findViewById(R.id.first_link);
		secondLinkText = (TextView) findViewById(R.id.second_link);
		thirdLinkText = (TextView) findViewById(R.id.third_link);
		fourthLinkText = (TextView) findViewById(R.id.fourth_link);
		firstLinkText.setOnClickListener(this);
		secondLinkText.setOnClickListener(this);
		thirdLinkText.setOnClickListener(this);
		fourthLinkText.setOnClickListener(this);
		
		// setFlags replaces the paint's whole flag set with the underline flag instead of adding
		// it to the existing flags.
		firstLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		secondLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		thirdLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fourthLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		updateLayout = (LinearLayout) findViewById(R.id.update_layout);
		// The update layout is hidden every time, so this screen never offers it.
		updateLayout.setVisibility(View.GONE);
	}
	/**
	 * The version comes from PackageInfo.versionName of this app's own package. If the lookup
	 * throws NameNotFoundException, the stack trace is printed and the text keeps whatever the
	 * layout set.
	 */
	private void bindVersionView() {
		versionText = (TextView) findViewById(R.id.version);
		PackageManager packageManager = this.getPackageManager();
		try {
			String packageName = this.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			versionText.setText(versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The feedback group and the disclaim layout use separate listener objects built with this
		// activity, not onClick.
		feedbackLayout = (LinearLayout) findViewById(R.id.left_button_group);
		feedbackLayout.setOnClickListener(layoutClickListener);
		SetupLinearLayout disclaim=(SetupLinearLayout)findViewById(R.id.disclaim);
		disclaim.setOnSetupViewSelectedListener(setupSelectionListener);
	}
	public void onClick(View v) {
		int id = v.getId();
		// Any TextView is marked red before the id check, so even a TextView outside the four
		// links would be recoloured.
		if(v instanceof TextView) {
			selectedTextView = (TextView) v;
			selectedTextView.setTextColor(Color.RED);
		}
		// Each link id maps to its own string resource, which is parsed as a Uri and sent with
		// ACTION_VIEW to whatever app handles it.
		if(id == R.id.first_link) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(this.getResources().getString(R.string.pridefen_www)));    
			startActivity(intent);
		} else if(id == R.id.second_link) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(this.getResources().getString(R.string.taldazo_www)));    
			startActivity(intent);
		} else if(id == R.id.third_link) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(this.getResources().getString(R.string.taldazo_blog)));    
			startActivity(intent);
		} else if(id ==R.id.fourth_link) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(this.getResources().getString(R.string.taldazo_fb)));    
			startActivity(intent);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the bind methods run, since they all call
		// findViewById.
		setContentView(R.layout.aboutcloudcall_activity);
		bindVersionView();
		mainView = findViewById(R.id.main_view);
		overlayView = findViewById(R.id.disclaim_layout);
		bindLinkViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// isShown is true only if the overlay and all its parents are visible; in that case back
		// swaps the views and returns true so the activity is not finished.
		if(keyCode == KeyEvent.KEYCODE_BACK && overlayView.isShown()) {
			mainView.setVisibility(View.VISIBLE);
			overlayView.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the user comes back from a link's target, the tapped link gets its colour state
		// list again in place of the fixed red.
		if(selectedTextView != null) {
			Resources res = this.getBaseContext().getResources();
			ColorStateList textColorstateList = res.getColorStateList(R.color.add_track_text_label_drawable);
			if(textColorstateList != null) {
				selectedTextView.setTextColor(textColorstateList);
			}
		}
	}
}
