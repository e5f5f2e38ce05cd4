package hk.pridefen.taldazo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Coupons: the list, the coupon slot machine and its win. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	static final String ME = "13800138123";
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
		Server.addAccount(ME, "654321");
		Host.storeAccount(ME, "654321");
	}

	@After
	public void tearDown() {
		Server.stop();
	}

	@Test
	public void listsCouponsWhereIAmAndASpinWinsOne() throws Exception {
		Coupons.add("7", "Pizza", "2030-01-31", 5);
		Coupons.odds = 1;
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(114.25);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		CouponActivity list = (CouponActivity) host.launch(CouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class), 500);
		ListView lv = list.findViewById(R.id.list);
		assertTrue(MoreJobsTest.until(host, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		assertEquals("22.5", Coupons.lastQuery.getString("user_location_latitude"));
		assertEquals("114.25", Coupons.lastQuery.getString("user_location_longtitude"));
		assertTrue(Host.visibleTexts(list).contains("Pizza"));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		CouponSlotMachineActivity slots = (CouponSlotMachineActivity) host.await(CouponSlotMachineActivity.class, 2000);
		slots.findViewById(R.id.spin_button).performClick();
		assertTrue(MoreJobsTest.until(host, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You won Pizza", shadowOf(result).getMessage().toString());
		assertEquals(1, slots.wheel3.getCurrentItem());
		assertEquals(4, Coupons.coupons.get(0).getInt("coupon_remain"));
		assertEquals("Pizza", Coupons.collection(ME).get(0).getString("coupon_name"));
	}
	@Test
	public void favouritesListDetailMarkUnavailableAndOffline() throws Exception {
		Coupons.collection(ME).add(Coupons.add("8", "Noodles", "2030-02-28", 3).put("coupon_type", "single")
				.put("coupon_id", "41").put("available", true));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponFavoriteActivity.class);
		CouponFavoriteActivity fav = (CouponFavoriteActivity) host.launch(CouponFavoriteActivity.class, intent, 500);
		ListView lv = fav.findViewById(R.id.list);
		assertTrue(MoreJobsTest.until(host, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		host.run(300);
		assertTrue(Host.visibleTexts(fav).contains("Noodles"));
		fav.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(MoreJobsTest.until(host, () -> !Coupons.collection(ME).get(0).optBoolean("available")));
		host.run(500);
		assertEquals(View.GONE, fav.findViewById(R.id.delete_button).getVisibility());
		fav.finish();
		host.run(300);

		Server.stop();
		CouponFavoriteActivity offline = (CouponFavoriteActivity) host.launch(CouponFavoriteActivity.class, intent, 500);
		ListView lv2 = offline.findViewById(R.id.list);
		assertTrue(MoreJobsTest.until(host, () -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1));
		assertTrue(Host.visibleTexts(offline).contains("Noodles"));
	}
	@Test
	public void aTapSignsInOnceADay() throws Exception {
		ShakeActivity shake = (ShakeActivity) host.launch(ShakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class), 500);
		shake.findViewById(R.id.btn_shake).performClick();
		TextView status = shake.findViewById(R.id.txt_status);
		assertTrue(MoreJobsTest.until(host, () -> status.getText().toString().startsWith("Signed in")));
		assertEquals("Signed in: +10 points, balance 10", status.getText().toString());
		assertEquals(10, Server.account(ME).point);
	}
}
