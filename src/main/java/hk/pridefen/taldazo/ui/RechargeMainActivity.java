package hk.pridefen.taldazo.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.model.MonthlyRechargeCard;
import hk.pridefen.taldazo.model.RechargeCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recharge cards on sale; a tap opens RechargeCardBuyActivity for the card.
 */
public class RechargeMainActivity extends SettingActivityBase {
	/**
	 * The payment notify url that LoadCardListTask stores; null until the list has loaded.
	 */
	String username;
	List<RechargeCard> items;
	ArrayList<MonthlyRechargeCard> rechargeCards;
	ProgressBar loadingBar;
	ListView itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main);

		loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
		itemList = (ListView) findViewById(R.id.list);
		itemList.setOnItemClickListener(new RechargeTypeItemClickListener(this));

		new LoadCardListTask(this).execute();
	}
}
