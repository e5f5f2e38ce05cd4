package hk.pridefen.taldazo.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdUploadManager;
import hk.pridefen.taldazo.tab.MoreTabActivity;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ads: a click reported over the fee channel, and the show and click counts uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	static final String ME = "13800138123";
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
		MoreJobsTest.signIn(ME);
	}

	@After
	public void tearDown() {
		LinphoneManager.destroy();
		Server.stop();
	}

	@Test
	public void anAdClickEarnsACoinAndTheCountsAreUploaded() throws Exception {
		MoreJobsTest.startService(host);
		Coupons.walls.add("plain_wall_b");
		MoreTabActivity more = (MoreTabActivity) host.launch(MoreTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreTabActivity.class), 500);
		assertTrue(MoreJobsTest.until(host, () -> more.findViewById(R.id.btn_app_offer_wall).getTag() != null));
		more.findViewById(R.id.btn_app_offer_wall).performClick();
		assertTrue(MoreJobsTest.until(host, () -> Server.account(ME).coin == 1 && ShadowToast.getTextOfLatestToast() != null));
		assertEquals("Ad reward: 1 added, balance 1", ShadowToast.getTextOfLatestToast());

		AdUploadManager stats = new AdUploadManager(RuntimeEnvironment.getApplication());
		stats.recordAdEvent("5", 2);
		for (int i = 0; i < 5; i++)
			stats.recordAdEvent("5", 1);
		assertTrue(MoreJobsTest.until(host, () -> Coupons.stats.containsKey("5")));
		assertArrayEquals(new int[] {1, 5}, Coupons.stats.get("5"));
	}
}
