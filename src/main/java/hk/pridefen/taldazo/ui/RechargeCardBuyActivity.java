package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.adapter.OnPlanSelectedListener;
import hk.pridefen.taldazo.adapter.PlanListAdapter;
import hk.pridefen.taldazo.model.MonthlyRechargeCard;

import java.util.ArrayList;

/**
 * Buys the card picked in RechargeMainActivity through UnionPay (CardOrderTask) or Alipay
 * (AliPayThread). With a monthly plan list the user picks a plan and whether it starts now.
 */
public class RechargeCardBuyActivity extends SettingActivityBase implements
		View.OnClickListener, OnPlanSelectedListener {
	String username;
	Handler handler = new PaymentResultHandler(this);
	ProgressBar loadingBar;
	boolean detailsLoaded = false;
	boolean discountFlag = false;
	boolean monthlyMode = false;
	String price;
	int typeId;
	/**
	 * Sent as activate_now in monthly mode, set by updatePlanButtons.
	 */
	int selectedPlan = 0;

	private String subject;
	private String notifyUrl;
	private TextView priceText;
	private TextView optionTitle;
	private Button leftOptionButton;
	private Button rightOptionButton;
	private ProgressDialog progressDialog = null;

	/**
	 * As RechargeActivity.selectOption: with useDefault (a monthly balance with bonus minutes) the
	 * left button is kept; otherwise right picks 1 and left 0.
	 */
	final void updatePlanButtons(boolean right, boolean useDefault) {
		if (useDefault) {
			optionTitle.setText(R.string.recharge_ensure);
		}
		selectedPlan = right && !useDefault ? 1 : 0;
		rightOptionButton.setBackgroundResource(selectedPlan == 1 ? R.drawable.option_button_right_selected : R.drawable.option_button_right);
		leftOptionButton.setBackgroundResource(selectedPlan == 0 ? R.drawable.option_button_left_selected : R.drawable.option_button_left);
	}

	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		try {
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void hideProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	@Override
	public void onPlanSelected(MonthlyRechargeCard item, int position) {
		typeId = item.getTypeId();
		price = item.getPrice();
		subject = item.getSubject();
		priceText.setText(price);
	}

	/**
	 * In monthly mode nothing is bought until the balance has loaded.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (monthlyMode && !detailsLoaded) {
			Toast.makeText(this, R.string.error_account_unload, Toast.LENGTH_SHORT).show();
			new CardBuyStatusTask(this).execute();
		} else if (id == R.id.unionpay_button) {
			new CardOrderTask(this).execute();
		} else if (id == R.id.alipay_button) {
			new AliPayThread(this, "subject=\"" + subject + "\"&body=\"" + username + "\"&total_fee=\""
					+ price + "\"&notify_url=\"" + notifyUrl + "\"").start();
		} else {
			updatePlanButtons(id == R.id.right_option_button, discountFlag);
		}
	}

	/**
	 * The UnionPay plug-in answers with its reply xml; the order it names is then checked with
	 * the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String xml = data == null ? null : data.getStringExtra("xml");
		if (requestCode == 1 && xml != null && xml.contains("</merchantOrderId>")) {
			String orderId = xml.substring(xml.indexOf("<merchantOrderId>") + 17, xml.indexOf("</merchantOrderId>"));
			handler.post(new UnionPayCheckRunnable(this, orderId));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_card_buy);

		username = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_username_key", "");
		Intent intent = getIntent();
		typeId = intent.getIntExtra("typeId", 0);
		subject = intent.getStringExtra("subject");
		price = intent.getStringExtra("price");
		notifyUrl = intent.getStringExtra("notify_url");
		ArrayList<MonthlyRechargeCard> plans = (ArrayList<MonthlyRechargeCard>) intent.getSerializableExtra("monthlyRechargeCard");
		monthlyMode = plans != null && plans.size() > 0;

		((TextView) findViewById(R.id.card_subject)).setText(subject);
		((TextView) findViewById(R.id.card_detail)).setText(intent.getStringExtra("detail"));
		priceText = (TextView) findViewById(R.id.card_price);
		priceText.setText(price);
		loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
		findViewById(R.id.unionpay_button).setOnClickListener(this);
		findViewById(R.id.alipay_button).setOnClickListener(this);

		View optionPanel = findViewById(R.id.option_layout);
		optionTitle = (TextView) optionPanel.findViewById(R.id.option_title);
		leftOptionButton = (Button) optionPanel.findViewById(R.id.left_option_button);
		rightOptionButton = (Button) optionPanel.findViewById(R.id.right_option_button);
		leftOptionButton.setOnClickListener(this);
		rightOptionButton.setOnClickListener(this);
		ListView planList = (ListView) findViewById(R.id.plan_list);
		if (monthlyMode) {
			PlanListAdapter adapter = new PlanListAdapter(this, plans);
			adapter.setListener(this);
			planList.setAdapter(adapter);
			// the adapter starts on the first plan without telling its listener
			onPlanSelected(plans.get(0), 0);
		} else {
			optionPanel.setVisibility(View.GONE);
			planList.setVisibility(View.GONE);
		}

		new CardBuyStatusTask(this).execute();
	}
}
