package hk.pridefen.taldazo.ui;

import static hk.pridefen.taldazo.ui.MoreJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hk.pridefen.taldazo.Host;
import hk.pridefen.taldazo.R;
import hk.taldazo.server.Recharge;
import hk.taldazo.server.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge and payment: the card list, buying by UnionPay and Alipay (unpaid), prepaid cards. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
	final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Server.start();
		signIn(ME);
	}

	@After
	public void tearDown() {
		LinphoneManager.destroy();
		Server.stop();
	}

	RechargeMainActivity list() {
		RechargeMainActivity list = (RechargeMainActivity) host.launch(RechargeMainActivity.class, new Intent(app(), RechargeMainActivity.class), 100);
		assertTrue(host.until(() -> list.itemList.getAdapter() != null));
		return list;
	}

	/** Opens the buy screen for the list's row as a tap does. */
	RechargeCardBuyActivity buy(RechargeMainActivity list, int row) {
		list.itemList.performItemClick(null, row, row);
		RechargeCardBuyActivity buy = (RechargeCardBuyActivity) host.launch(RechargeCardBuyActivity.class, shadowOf(app()).getNextStartedActivity(), 100);
		assertTrue(host.until(() -> buy.detailsLoaded));
		return buy;
	}

	/** Pays by UnionPay: the plug-in app is started with the order; the server's order. */
	static JSONObject unionPay(Activity buy, Intent[] plugin) throws Exception {
		buy.findViewById(R.id.unionpay_button).performClick();
		plugin[0] = started();
		assertEquals("com.lthj.gq.merchant", plugin[0].getPackage());
		String xml = plugin[0].getStringExtra("xml");
		return Recharge.order(xml.substring(xml.indexOf("<merchantOrderId>") + 17, xml.indexOf("</merchantOrderId>")));
	}

	@Test
	public void listAndBuy() throws Exception {
		RechargeMainActivity list = list();
		assertEquals(3, list.itemList.getAdapter().getCount());
		View row = list.itemList.getAdapter().getView(2, null, list.itemList);
		assertEquals("100元 100 coins", text(row, R.id.tv_contact_name) + " " + text(row, R.id.tv_contact_number));

		RechargeCardBuyActivity card = buy(list, 1);
		assertEquals("Card 50 50.00", text(card, R.id.card_subject) + " " + text(card, R.id.card_price));
		assertEquals(View.GONE, card.findViewById(R.id.option_layout).getVisibility());
		Intent[] plugin = new Intent[1];
		JSONObject order = unionPay(card, plugin);
		assertEquals("1 50.00", order.getString("card_typeid") + " " + order.getString("card_price"));
		// the plug-in comes back with its reply; the order check says unpaid
		shadowOf(card).receiveResult(plugin[0], Activity.RESULT_OK, new Intent().putExtra("xml", plugin[0].getStringExtra("xml")));
		assertTrue(host.until(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast())));
		card.findViewById(R.id.alipay_button).performClick();
		assertTrue(host.until(() -> "unpaid: Alipay is not available".equals(ShadowToast.getTextOfLatestToast())));

		RechargeCardBuyActivity monthly = buy(list, 0);
		assertEquals("30.00", text(monthly, R.id.card_price));
		assertEquals("activate now unless a monthly card runs", 1, monthly.selectedPlan);
		monthly.findViewById(R.id.left_option_button).performClick();
		order = unionPay(monthly, plugin);
		assertEquals("11 0", order.getString("card_typeid") + " " + order.getString("activate_now"));
	}

	/** Types the card number and leaves the field. */
	void enterCard(RechargeActivity form, String card, String password) {
		form.emailEdit.requestFocus();
		form.emailEdit.setText(card);
		form.passwordEdit.requestFocus();
		form.passwordEdit.setText(password);
		assertTrue(host.until(() -> form.codeSent));
	}

	static void submit(RechargeActivity form) {
		form.captchaEdit.setText(text(form, R.id.captcha_text));
		form.findViewById(R.id.submit_panel).performClick();
	}

	@Test
	public void prepaidCard() throws Exception {
		startService(host);
		RechargeActivity form = (RechargeActivity) host.launch(RechargeActivity.class, new Intent(app(), RechargeActivity.class), 100);
		assertEquals(ME, form.usernameEdit.getText().toString());
		enterCard(form, "1111222233334444", "0000");
		submit(form);
		assertEquals(app().getString(R.string.error_account_unload), ShadowToast.getTextOfLatestToast());
		assertTrue(host.until(() -> form.loaded));
		submit(form);
		assertTrue(host.until(() -> "card not valid".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, Server.account(ME).coin);

		Recharge.issueCard("5555", "9999", 1, 50);
		enterCard(form, "5555", "9999");
		submit(form);
		String reward = app().getString(R.string.register_success_format, "50", "50");
		assertTrue(host.until(() -> reward.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(50, Server.account(ME).coin);
		assertEquals("Recharged 50", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Recharge.issueCard("7777", "1234", Recharge.MONTHLY, 300);
		enterCard(form, "7777", "1234");
		assertEquals(View.VISIBLE, form.findViewById(R.id.option_layout).getVisibility());
		form.findViewById(R.id.right_option_button).performClick();
		submit(form);
		assertTrue(host.until(() -> "".equals(form.passwordEdit.getText().toString())));
		BalanceActivity balance = (BalanceActivity) host.launch(BalanceActivity.class, new Intent(app(), BalanceActivity.class), 100);
		assertTrue(host.until(() -> balance.balanceContainer.getVisibility() == View.VISIBLE));
		assertEquals("50 300", text(balance, R.id.label_local_currency) + " " + text(balance, R.id.label_amounts_rake));
		RechargeCardBuyActivity monthly = buy(list(), 0);
		assertEquals("a running monthly card: the next one waits", 0, monthly.selectedPlan);
		assertEquals(app().getString(R.string.recharge_ensure), text(monthly, R.id.option_title));
	}
}
