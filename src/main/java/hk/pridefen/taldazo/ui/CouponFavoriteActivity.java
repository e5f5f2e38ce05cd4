/*
 * Lists the user's favourite coupons and lets them open one in a CouponSlotView detail or remove
 * it. CouponFavoriteLoadTask runs on every onStart, so coming back to the screen reloads the list.
 * Tapping a row hides the list and shows the detail, and the delete view appears only for
 * available coupons of type "single". Confirming the delete dialog hands the coupon id to
 * ConfirmRemoveFavoriteListener. A long press opens a context menu whose one item runs
 * FavoriteUpdateTask for that row's coupon. showList brings back the list and sets couponAdapter
 * on it again.
 */
package hk.pridefen.taldazo.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adapter.CouponAdapter;
import hk.pridefen.taldazo.model.Coupon;

public class CouponFavoriteActivity extends SettingActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private Button backButton;
	private Button addButton;
	String username;
	private SharedPreferences prefs;
	ListView couponList;
	View deleteView;
	TextView emptyText;
	CouponAdapter couponAdapter;

	/**
	 * Created in initViews and used by onClick, onItemClick and showList.
	 */
	CouponSlotView stubHelper = null;

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.home_favorite);

		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		addButton = (Button) findViewById(R.id.action_button);
		// The layout is shared with CouponActivity, so its action button is hidden on this screen.
		addButton.setVisibility(View.GONE);

		deleteView = findViewById(R.id.delete_button);
		deleteView.setOnClickListener(this);

		couponList = (ListView) findViewById(R.id.list);
		couponList.setOnItemClickListener(this);
		couponList.setOnItemLongClickListener(this);
		// Makes this activity build the long-press menu for the list.
		couponList.setOnCreateContextMenuListener(this);
		View empty = findViewById(R.id.progress);
		couponList.setEmptyView(empty);
		emptyText = (TextView) findViewById(R.id.text_empty);

		// wiring up stub views
		stubHelper = new CouponSlotView(this,
				(ViewStub) findViewById(R.id.stub));
	}

	void showList() {
		couponList.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.GONE);
		// Setting the adapter again rebinds the rows to the current couponAdapter when leaving the
		// detail.
		couponList.setAdapter(couponAdapter);
		stubHelper.hide();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			if (stubHelper.isShowing()) {
				showList();
			} else {
				finish();
			}
		} else if (id == R.id.delete_button) {
			// Delete acts on the coupon shown in the detail. A null or empty id shows no dialog.
			Coupon coupon = stubHelper.getCoupon();
			String couponId = coupon.getId();
			if (!TextUtils.isEmpty(couponId)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.text_favorite_remove_alert).setTitle(
						R.string.home_favorite);
				builder.setPositiveButton(R.string.ok,
						new ConfirmRemoveFavoriteListener(this, couponId));
				builder.setNegativeButton(R.string.cancel,
						new DismissDialogListener(this));
				builder.create().show();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		// Menu item id 1 is the one added in onCreateContextMenu. A null item at that position is
		// skipped. Returning false lets normal menu handling go on.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			switch (item.getItemId()) {
			case 1:
				Coupon coupon = (Coupon) couponList
						.getItemAtPosition(info.position);
				if (coupon != null) {
					new FavoriteUpdateTask(this, coupon.getId()).execute();
				}
				break;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		username = prefs.getString("pref_username_key", "");

		initViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the coupon list gets the remove menu.
		if (v == couponList) {
			menu.setHeaderTitle(R.string.home_favorite);
			menu.add(Menu.NONE, 1, 0, R.string.action_favorite_remove);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coupon coupon = (Coupon) parent.getItemAtPosition(position);
		couponList.setVisibility(View.GONE);
		// For example, a "single" coupon that is unavailable, or any coupon of another type, gets
		// no delete view.
		if ("single".equals(coupon.getType()) && coupon.isAvailable()) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		stubHelper.show(coupon);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so the context menu registered in
		// initViews still opens.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on first creation, so removals made elsewhere show up on
		// return.
		new CouponFavoriteLoadTask(this).execute();
	}
}
