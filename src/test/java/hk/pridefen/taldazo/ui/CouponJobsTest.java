package hk.pridefen.taldazo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.data.AdvertDao;
import hk.pridefen.taldazo.data.CouponDao;
import hk.pridefen.taldazo.events.DataSyncTask;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.tab.DialerJobsTest;
import hk.pridefen.taldazo.service.SigninReceiver;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the list, the coupon slot machine and its win. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	static final String ME = "13800138123";
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
		MoreJobsTest.signIn(ME);
	}

	@After
	public void tearDown() {
		Server.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsCouponsWhereIAmAndASpinOrAShakeWinsOne() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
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
		assertTrue(host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		assertEquals("22.5", Coupons.lastQuery.getString("user_location_latitude"));
		assertEquals("114.25", Coupons.lastQuery.getString("user_location_longtitude"));
		assertTrue(Host.visibleTexts(list).contains("Pizza"));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		CouponSlotMachineActivity slots = (CouponSlotMachineActivity) host.await(CouponSlotMachineActivity.class, 2000);
		slots.findViewById(R.id.spin_button).performClick();
		assertTrue(host.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You won Pizza", shadowOf(result).getMessage().toString());
		Bitmap win = BitmapFactory.decodeResource(slots.getResources(), R.drawable.slot_win);
		assertEquals(win.getPixel(win.getWidth() / 2, win.getHeight() / 2) & 0xFFFFFF, SlotMachineJobsTest.shownColour(slots.wheel3));
		assertEquals(4, Coupons.coupons.get(0).getInt("coupon_remain"));
		assertEquals("Pizza", Coupons.collection(ME).get(0).getString("coupon_name"));

		result.dismiss();
		SensorManager sm = (SensorManager) slots.getSystemService(Context.SENSOR_SERVICE);
		for (float v : new float[] {0, 50}) {
			Thread.sleep(100);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
					sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {v, v, v}).build());
		}
		assertTrue(host.until(() -> Coupons.collection(ME).size() == 2));
	}

	@Test
	public void favouritesListRemoveDetailMarkUnavailableAndOffline() throws Exception {
		Coupons.collection(ME).add(Coupons.add("8", "Noodles", "2030-02-28", 3).put("coupon_type", "single")
				.put("coupon_id", "41").put("available", true));
		Coupons.collection(ME).add(Coupons.add("9", "Rice", "2030-02-28", 3).put("coupon_id", "42").put("available", true));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponFavoriteActivity.class);
		CouponFavoriteActivity fav = (CouponFavoriteActivity) host.launch(CouponFavoriteActivity.class, intent, 500);
		ListView lv = fav.findViewById(R.id.list);
		assertTrue(host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
		host.run(100);
		assertEquals("1", CouponDao.getAllCoupons(RuntimeEnvironment.getApplication()).get(0).getShopId());
		DialerJobsTest.contextMenu(lv, "42".equals(((Coupon) lv.getItemAtPosition(0)).getId()) ? 0 : 1, 0);
		assertTrue(host.until(() -> Coupons.collection(ME).size() == 1
				&& CouponDao.getAllCoupons(RuntimeEnvironment.getApplication()).size() == 1));
		host.run(300);
		int noodles = "41".equals(((Coupon) lv.getItemAtPosition(0)).getId()) ? 0 : 1;
		lv.performItemClick(lv.getChildAt(noodles), noodles, 0);
		host.run(300);
		assertTrue(Host.visibleTexts(fav).contains("Noodles"));
		fav.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.until(() -> !Coupons.collection(ME).get(0).optBoolean("available")));
		host.run(500);
		assertEquals(View.GONE, fav.findViewById(R.id.delete_button).getVisibility());
		assertTrue(lv.isShown());
		assertSame(fav.couponAdapter, lv.getAdapter());
		fav.finish();
		host.run(300);

		Server.stop();
		CouponFavoriteActivity offline = (CouponFavoriteActivity) host.launch(CouponFavoriteActivity.class, intent, 500);
		ListView lv2 = offline.findViewById(R.id.list);
		assertTrue(host.until(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1));
		assertTrue(Host.visibleTexts(offline).contains("Noodles"));
	}

	@Test
	public void aTapOrAShakeSignsInOnceADay() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Coupons.walls.add("elsewhere");
		Coupons.walls.add("plain_wall_b");
		ShakeActivity shake = (ShakeActivity) host.launch(ShakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class), 500);
		assertArrayEquals(new String[] {"plain_wall_b"}, (String[]) shake.findViewById(R.id.btn_offer).getTag());
		shake.findViewById(R.id.btn_shake).performClick();
		TextView status = shake.findViewById(R.id.txt_status);
		assertTrue(host.until(() -> status.getText().toString().startsWith("Signed in")));
		assertEquals("Signed in: +10 points, balance 10", status.getText().toString());
		assertEquals(10, Server.account(ME).point);
		shake.findViewById(R.id.btn_help).performClick();
		host.run(100);
		assertEquals(shake.getString(R.string.nbity), ShadowToast.getTextOfLatestToast());
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertEquals(4, shadowOf(am).getScheduledAlarms().size());
		Intent remind = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SigninReceiver.class.getName(), remind.getComponent().getClassName());
		new SigninReceiver().onReceive(RuntimeEnvironment.getApplication(), remind);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(ShakeActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(102).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		shake.finish();

		ShakeActivity again = (ShakeActivity) host.launch(ShakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class), 500);
		sm = (SensorManager) again.getSystemService(Context.SENSOR_SERVICE);
		for (float v : new float[] {0, 50, 0}) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
					sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {v, v, v}).build());
			host.run(100);
			Thread.sleep(100);
		}
		TextView status2 = again.findViewById(R.id.txt_status);
		assertTrue(host.until(() -> status2.getText().toString().startsWith("Already")));
		assertEquals("Already signed in today, balance 10", status2.getText().toString());
		assertEquals(10, Server.account(ME).point);
	}

	@Test
	public void theAdFeedIsStoredAndItsImageFetched() throws Exception {
		Coupons.addAd(5, 3, "Tea", new byte[] {1, 2, 3});
		new DataSyncTask(RuntimeEnvironment.getApplication(), 3).execute();
		assertTrue(host.until(() -> AdvertDao.queryAdverts(RuntimeEnvironment.getApplication(), "3", false) != null));
		AdDetailData ad = AdvertDao.queryAdverts(RuntimeEnvironment.getApplication(), "3", false).get(0);
		assertEquals("Tea", ad.getAdtxt());
		assertEquals(3, AdvertDao.queryAdverts(RuntimeEnvironment.getApplication(), "", false).get(0).getMyindex());
		assertTrue(host.until(() -> AdvertDao.queryAdverts(RuntimeEnvironment.getApplication(), "3", false).get(0).getImageFileName() != null));
		ShakeActivity shake = (ShakeActivity) host.launch(ShakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class), 500);
		assertEquals(5, ((AdDetailData) shake.findViewById(R.id.shake_image).getTag()).getId());
		// once the server sends no ad of that area, a sync of all areas deletes the stored one
		Coupons.ads.clear();
		new DataSyncTask(RuntimeEnvironment.getApplication(), true, null).execute();
		assertTrue(host.until(() -> AdvertDao.queryAdverts(RuntimeEnvironment.getApplication(), "3", false) == null));
	}
}
