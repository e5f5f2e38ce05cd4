/*
 * Shows the disclaimer layout and sends clicks on its back_button view, held as a LinearLayout, to
 * DisclaimerCloseListener.
 */
package hk.pridefen.taldazo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;

public class DisclaimerActivity extends SettingActivityBase {

	private LinearLayout contentLayout;

	private View.OnClickListener clickListener = new DisclaimerCloseListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_layout);

		contentLayout = (LinearLayout) findViewById(R.id.back_button);
		contentLayout.setOnClickListener(clickListener);
	}
}
