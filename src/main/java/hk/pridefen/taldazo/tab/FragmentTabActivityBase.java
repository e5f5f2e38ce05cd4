package hk.pridefen.taldazo.tab;

import android.support.v4.app.FragmentActivity;

/**
 * Base for tab screens; Back never finishes the activity.
 */
public class FragmentTabActivityBase extends FragmentActivity implements ITabActivity {
	
	@Override
	public void onBackPressed() {
		// send the app to the background instead of finishing it
		if (getParent() != null) {
			getParent().moveTaskToBack(true);
		} else {
			moveTaskToBack(true);
		}
	}
	
}
