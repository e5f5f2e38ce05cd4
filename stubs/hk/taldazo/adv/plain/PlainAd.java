// Stands in for an ad provider's banner and offer walls: an "AD" text on a solid background; a
// click reports (advertiser "plain", type 1), opening a wall reports (wall name, type 2); the first
// wall is one that the app hosts in its own wall screen.
package hk.taldazo.adv.plain;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.taldazo.adv.AdBannerView;
import hk.taldazo.adv.AdClickCallback;
import hk.taldazo.adv.AdvOfferWall;

public class PlainAd implements AdvOfferWall, AdBannerView, View.OnClickListener {
	public static final String ADVERTISER = "plain";
	public static final String[] WALLS = {"plain_wall_a", "plain_wall_b"};
	private AdClickCallback callback;
	private TextView view;

	@Override
	public void attachTo(ViewGroup container) {
		view = new TextView(container.getContext());
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.LTGRAY);
		view.setOnClickListener(this);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (callback != null)
			callback.onAdClick(ADVERTISER, 1);
	}

	@Override
	public void setClickReporter(AdClickCallback callback) {
		this.callback = callback;
	}

	/** A paused placeholder takes no clicks. */
	@Override
	public void pause() {
		if (view != null)
			view.setEnabled(false);
	}

	@Override
	public void resume() {
		if (view != null)
			view.setEnabled(true);
	}

	@Override
	public void destroy() {
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		view = null;
		callback = null;
	}

	@Override
	public void loadBanner(Activity activity, ViewGroup container, String key) {
		attachTo(container);
	}

	/** The view must be a ViewGroup; any other view throws ClassCastException. */
	@Override
	public void showBanner(Activity activity, View view, String key) {
		attachTo((ViewGroup) view);
	}

	@Override
	public boolean handleBack() {
		return false;
	}

	@Override
	public boolean usesMyWall() {
		return false;
	}

	@Override
	public void showWall(AdClickCallback callback, String user) {
		showOfferWall(ADVERTISER, callback, user);
	}

	@Override
	public String[] getWallNames() {
		return WALLS.clone();
	}

	@Override
	public boolean usesRemoteConfig() {
		return true;
	}

	@Override
	public boolean isWallEnabled() {
		return true;
	}

	@Override
	public boolean usesMyWall(String name) {
		return WALLS[0].equals(name);
	}

	/** Opens nothing: the visit is reported at once. */
	@Override
	public void showOfferWall(String name, AdClickCallback callback, String user) {
		callback.onAdClick(name, 2);
	}
}
