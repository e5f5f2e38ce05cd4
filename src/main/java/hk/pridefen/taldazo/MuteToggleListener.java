/*
 * Click listener that switches to tab 0, shows the tab container and flips the activity's
 * tabHighlighted flag. It swaps the first tab's icon between normal and active to match, then
 * dispatches the new flag through EventDispatcher.
 */
package hk.pridefen.taldazo;

import android.view.View;
import android.widget.ImageView;

import hk.pridefen.taldazo.events.EventDispatcher;

class MuteToggleListener implements View.OnClickListener {
	@Override
	public void onClick(View source) {
		activity.tabHost.setCurrentTab(0);
		activity.tabContainer.setVisibility(View.VISIBLE);
		// Example: with the flag true, the icon becomes tab_call_icon, the flag becomes false and
		// false is dispatched.
		if(activity.tabHighlighted) {
			View firstTab = activity.tabBar.getChildAt(0);
			ImageView iconImage = (ImageView) firstTab.findViewById(R.id.icon);
			iconImage.setBackgroundResource(R.drawable.tab_call_icon);
			activity.tabHighlighted = false;
		} else {
			View firstTab = activity.tabBar.getChildAt(0);
			ImageView iconImage = (ImageView) firstTab.findViewById(R.id.icon);
			iconImage.setBackgroundResource(R.drawable.tab_call_icon_active);
			activity.tabHighlighted = true;
		}
		// Dispatched after the flip, so listeners receive the new state.
		EventDispatcher.getInstance().dispatchStateChanged(activity.tabHighlighted);
	}

	MuteToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
}
