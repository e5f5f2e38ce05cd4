package hk.pridefen.taldazo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for one contact row's text and image views, kept alongside the CouponAdapter that
 * created it.
 */
class ContactViewHolder {
	
	public TextView title;
	public TextView subtitle;
	public ImageView avatar;
	public TextView badge;
	public TextView status;
	public TextView action;
	
	final CouponAdapter owner;
	
	ContactViewHolder(CouponAdapter owner) {
		this.owner = owner;
	}

}
