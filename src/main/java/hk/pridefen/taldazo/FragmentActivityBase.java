/*
 * Base for fragment screens that tracks the visible activity and toggles the service's foreground
 * notification. On start it registers the activity with UpdateNotifier, drops the foreground
 * notification and asks MainActivity to check its background time. On stop it reverses this and
 * marks MainActivity as backgrounded once the app has left the screen.
 */
package hk.pridefen.taldazo;

import android.support.v4.app.FragmentActivity;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.events.UpdateNotifier;

import org.linphone.SipStackService;

public class FragmentActivityBase extends FragmentActivity {
	

    @Override
    protected void onStart()
    {
        super.onStart();
        UpdateNotifier.setCurrentActivity(this);
		// Guarded by isReady because TaldaZoService.getInstance throws when the stack service
		// isn't running.
		if(SipStackService.isReady()) {
			TaldaZoService.getInstance().stopForegroundNotification();
		}
		
		if (hk.pridefen.taldazo.MainActivity.isInstantiated()) {
			MainActivity.getInstance().checkBackgroundTime();
        }
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		UpdateNotifier.clearCurrentActivity(this);
		if(!isFinishing()) {
			if(SipStackService.isReady()) {
				TaldaZoService.getInstance().startForegroundNotification();
			}
		}
		if(MessageHelper.isInBackground(this)) {
			if (hk.pridefen.taldazo.MainActivity.isInstantiated()) {
				MainActivity.getInstance().markBackgrounded();
			}
		}
	}
}
