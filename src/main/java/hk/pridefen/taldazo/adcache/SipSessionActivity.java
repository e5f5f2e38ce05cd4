/*
 * BalanceChecker subclass that passes the activity and SIP settings to its parent and also keeps
 * its own reference to the activity.
 */
package hk.pridefen.taldazo.adcache;

import android.app.Activity;

import hk.taldazo.sipstack.chat.BalanceChecker;
import hk.taldazo.sipstack.config.SipSettings;

public class SipSessionActivity extends BalanceChecker {

	private final Activity activity2;
	public SipSessionActivity(Activity activity1, SipSettings sipSettings) {
		super(activity1, sipSettings);
		this.activity2 = activity1;	
	}
	
}
