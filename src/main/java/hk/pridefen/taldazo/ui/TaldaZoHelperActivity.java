/*
 * Shows the static helper_layout screen, with no behaviour of its own.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.os.Bundle;

import hk.pridefen.taldazo.R;

public class TaldaZoHelperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper_layout);
	}
}
