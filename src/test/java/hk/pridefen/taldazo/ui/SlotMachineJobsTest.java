package hk.pridefen.taldazo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SplashActivity;
import hk.pridefen.taldazo.wxapi.WXEntryActivity;
import hk.taldazo.server.Coupons;
import hk.taldazo.server.Server;
import hk.taldazo.server.Slots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXMediaMessage;

/** The bet slot machine and the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotMachineJobsTest {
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
	public void spinsInPointsAndCoinsAndTheServerRefusesTooBigAStake() throws Exception {
		// two symbols: three wheels always show two alike, so every spin wins and leaves a win to share
		int[] colours = {0xE53935, 0x1E88E5};
		for (int i = 1; i <= 2; i++)
			Coupons.addAd(i, 2, "" + i, AdJobsTest.png(colours[i - 1]));
		Server.account(ME).point = 20;
		Server.account(ME).coin = 3;
		SlotMachineActivity s = (SlotMachineActivity) host.launch(SlotMachineActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SlotMachineActivity.class), 500);
		TextView balance = s.findViewById(R.id.balance), win = s.findViewById(R.id.win);
		assertTrue(host.until(() -> s.wheelLeft != null && "20".equals(balance.getText().toString())));
		assertEquals("1", ((TextView) s.findViewById(R.id.bet)).getText().toString());

		s.findViewById(R.id.spin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("19", balance.getText().toString());
		assertTrue(host.until(() -> s.canSpin));
		int[] w = Slots.lastAwards;
		int paid = w[0] == w[1] && w[1] == w[2] ? 10 : w[0] == w[1] || w[1] == w[2] || w[0] == w[2] ? 2 : 0;
		assertEquals(19 + paid, Server.account(ME).point);
		assertEquals("" + (19 + paid), balance.getText().toString());
		assertEquals("" + paid, win.getText().toString());
		assertEquals(colours[w[2] - 1], shownColour(s.wheelRight));
		assertTrue(shadowOf(s.soundPool).wasResourcePlayed(paid > 0 ? R.raw.win : R.raw.lose));

		s.findViewById(R.id.right_tab_layout).performClick();
		assertEquals("3", balance.getText().toString());
		s.findViewById(R.id.spin).performClick();
		assertTrue(host.until(() -> s.canSpin));
		assertEquals(Server.account(ME).coin + "", balance.getText().toString());
		assertEquals(20 + paid - 1, Server.account(ME).point);

		Server.account(ME).coin = 0;
		s.findViewById(R.id.spin).performClick();
		assertTrue(host.until(() -> s.canSpin));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.lottery_attetion), shadowOf(error).getTitle().toString());
		assertEquals(0, Server.account(ME).coin);
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertEquals(s.getString(R.string.nbity), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		s.findViewById(R.id.btn_share_bar).performClick();
		host.run(100);
		assertEquals(s.getString(R.string.nbity), ShadowToast.getTextOfLatestToast());
	}

	/** The colour that the middle of the view shows. */
	static int shownColour(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
	}

	@Test
	public void aRequestFromWeChatOpensTheSplash() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(intent).putExtra("wx_show", new WXMediaMessage())).create().get();
		assertNull(shadowOf(shown).getNextStartedActivity());
		WXEntryActivity asked = Robolectric.buildActivity(WXEntryActivity.class,
				intent.putExtra("wx_get", new WXMediaMessage())).create().get();
		assertEquals(SplashActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
	}
}
