/*
 * Forwards clicks on the ad image to AdViewBinder.onClick, passing the image view the binder was
 * bound to rather than the clicked view.
 */
package hk.pridefen.taldazo.call;

import android.view.View;
import android.widget.ImageView;

import hk.pridefen.taldazo.adcache.AdViewBinder;

class OutcallImageClickListener implements View.OnClickListener {
	final OutcallAdvDialog parent;
	final AdViewBinder dialer;
	final ImageView avatarView;
	
	OutcallImageClickListener(OutcallAdvDialog parent, AdViewBinder dialer, ImageView avatarView){
		this.parent = parent;
		this.dialer = dialer;
		this.avatarView = avatarView;
	}
	@Override
	public void onClick(View view) {
		dialer.onClick(avatarView);
	}
}
