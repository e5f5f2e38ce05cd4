/*
 * Shows a list of coupons, which CouponLoadTask fills after onCreate starts it. The progress view
 * stands in while the list is empty. Tapping a coupon opens CouponSlotMachineActivity with the
 * coupon in the "data" extra, and the action button opens the favourites screen. Back first hides
 * a CouponSlotView detail if one is showing. Otherwise the back button finishes, and the back key
 * is left to the base class.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adapter.CouponCallback;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.network.LocationProvider;

public class CouponActivity extends SettingActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener, CouponCallback {

	static final String TAG = CouponActivity.class.getName();

	private Button backButton;
	private Button favoriteButton;
	String username;
	private SharedPreferences prefs;
	LocationProvider dataHelper;
	ListView couponList;
	TextView emptyText;

	/**
	 * Created in initViews, so it must exist before onClick or onKeyDown call isShowing on it.
	 */
	private CouponSlotView stubHelper = null;

	private void initViews() {
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		favoriteButton = (Button) findViewById(R.id.action_button);
		favoriteButton.setOnClickListener(this);

		couponList = (ListView) findViewById(R.id.list);
		couponList.setOnItemClickListener(this);

		// The progress view is the list's empty view, so it stays visible until the adapter has
		// items.
		View empty = findViewById(R.id.progress);
		couponList.setEmptyView(empty);
		emptyText = (TextView) findViewById(R.id.text_empty);

		// wiring up stub views
		stubHelper = new CouponSlotView(this, (ViewStub) findViewById(R.id.stub));
	}

	private void showCouponList() {
		// Makes the list visible again and hides the detail view.
		couponList.setVisibility(View.VISIBLE);
		stubHelper.hide();
	}

	@Override
	public void onCouponSelected(Coupon coupon) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			if (stubHelper.isShowing()) {
				showCouponList();
			} else {
				finish();
			}
		} else if (id == R.id.action_button) {
			startActivity(new Intent(this, CouponFavoriteActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The value is "" when no username is stored.
		username = prefs.getString("pref_username_key", "");
		dataHelper = new LocationProvider(this);

		// The views are found before the load task is started.
		initViews();

		new CouponLoadTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The coupon is passed as a Parcelable, which CouponSlotMachineActivity reads back under
		// the same "data" key.
		Coupon coupon = (Coupon) parent.getItemAtPosition(position);
		Intent goToSlotMachine = new Intent(this,
				CouponSlotMachineActivity.class);
		goToSlotMachine.putExtra("data", coupon);
		startActivity(goToSlotMachine);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back only needs handling here while the detail is showing; every other key goes to the
		// base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && stubHelper.isShowing()) {
			showCouponList();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
