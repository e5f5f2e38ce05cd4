package hk.pridefen.taldazo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.contacts.ContactQueries;

import java.util.ArrayList;
import java.util.List;

/**
 * Users the account has recommended (extra recommendList) and the award earned (extra totalAward).
 * A number that is a known contact is shown as "name(number)".
 */
public class RecommendListActivity extends SettingActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_list_layout);
		List<String> numbers = getIntent().getStringArrayListExtra("recommendList");
		if (numbers == null) {
			numbers = new ArrayList<String>();
		}
		List<String> items = new ArrayList<String>();
		for (String number : numbers) {
			String name = ContactQueries.getContactName(this, number);
			items.add(TextUtils.isEmpty(name) ? number : name + "(" + number + ")");
		}
		((TextView) findViewById(R.id.recommend_count_text)).setText(getString(
				R.string.recommend_users_and_gold_desc, numbers.size(), getIntent().getIntExtra("totalAward", 0)));
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items));
		findViewById(R.id.close_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
