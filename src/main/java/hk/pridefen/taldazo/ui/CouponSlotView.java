/*
 * Shows one coupon in a slot whose layout comes from a ViewStub, inflated the first time show is
 * called. show binds the coupon's name, detail, price and image. hide clears the coupon and hides
 * the slot. Tapping the image asks a slot machine activity to reset.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

public class CouponSlotView implements View.OnClickListener {

	/**
	 * Layout to inflate. After the first inflation slotView holds the result and the stub is not
	 * used again.
	 */
	private final ViewStub stub;
	private final Activity activity;
	private View slotView;
	private Coupon coupon;
	private TextView nameView;
	private TextView summaryView;
	private TextView detailView;
	private ImageView imageView;
	private ImageView singleUseIcon;
	private DisplayImageOptions imageOptions;
	
	public CouponSlotView(Activity activity, ViewStub stub) {
		this.activity = activity;
		this.stub = stub;
	}
	
	private void bindViews(View view) {
		imageView = (ImageView) view.findViewById(R.id.coupon_image);
		nameView = (TextView) view.findViewById(R.id.coupon_name);
		summaryView = (TextView) view.findViewById(R.id.coupon_description);
		detailView = (TextView) view.findViewById(R.id.coupon_details);
		singleUseIcon = (ImageView) view.findViewById(R.id.single_use_icon);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		imageView.setOnClickListener(this);
	}
	
	public boolean isShowing() {
		return slotView != null && slotView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Shows the given coupon, inflating the stub on first use.
	 * @return true if the coupon could be shown, otherwise false.
	 */
	public boolean show(Coupon coupon) {
		if(slotView == null && stub == null) {
			return false;
		}
		this.coupon = coupon;
		
		// Inflation happens once; later calls reuse slotView and the child views bound from it.
		if(slotView == null) {
			slotView = stub.inflate();
			bindViews(slotView);
		}
		// The placeholder is set first so an image from an earlier coupon does not stay visible
		// while the new one loads.
		imageView.setImageResource(R.drawable.placeholder);
		nameView.setText(coupon.getName());
		summaryView.setText(coupon.getDetail());
		detailView.setText(activity.getString(R.string.coupon_price, coupon.getPrice()));
		ImageLoaderHelper.getImageLoader(activity).displayImage(coupon.getImageUrl(), imageView, imageOptions);
		slotView.setVisibility(View.VISIBLE);
		// The single-use icon appears only for a coupon of type "single" that is no longer
		// available. Every other case hides it, because the slot may be reused for another coupon.
		if("single".equals(coupon.getType()) && !coupon.isAvailable()) {
			singleUseIcon.setVisibility(View.VISIBLE);
		} else {
			singleUseIcon.setVisibility(View.GONE);
		}
		return true;
	}
	
	public Coupon getCoupon() {
		return coupon;
	}
	
	public void hide() {
		coupon = null;
		if(slotView != null) {
			slotView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires show to have run at least once, because the icon view is only bound during
	 * inflation.
	 */
	public void showSingleUseIcon() {
		singleUseIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.coupon_image && activity instanceof CouponSlotMachineActivity) {
			((CouponSlotMachineActivity) activity).resetView();
		}
	}
}
