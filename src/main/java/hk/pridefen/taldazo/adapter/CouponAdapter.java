/*
 * Shows a list of coupons, one row per coupon, with the name, validity date, price badge and a
 * thumbnail loaded from the coupon's URL. Row views are reused through a holder kept in the view
 * tag. When a callback is given, tapping a row's image reports that row's coupon through onClick,
 * which reads the coupon from the image's tag.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.Coupon;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.List;

/**
 * Coupon adapter displays a view of coupon.
 */
public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

	private final List<Coupon> coupons;
	private final Context context;
	private final CouponCallback listener;
	private final DisplayImageOptions imageOptions;

	public CouponAdapter(Context context, List<Coupon> coupons) {
		this(context,coupons,null);
	}

	public CouponAdapter(Context context, List<Coupon> coupons, CouponCallback callback) {
		this.context = context;
		this.coupons = coupons;
		this.listener = callback;
		// The coupon drawable is shown while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disk.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coupon).showImageForEmptyUri(R.drawable.coupon).showImageOnFail(R.drawable.coupon).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a coupon when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_coupon, null);
			viewHolder = new ContactViewHolder(this);
			viewHolder.title = (TextView) convertView.findViewById(R.id.coupon_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.coupon_subtitle);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatarImage);
			viewHolder.status = (TextView) convertView.findViewById(R.id.statusText);
			viewHolder.badge = (TextView) convertView.findViewById(R.id.countText);
			viewHolder.action = (TextView) convertView.findViewById(R.id.actionText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		Coupon coupon = coupons.get(position);
		// The name set further down replaces this text, so rows show the coupon name.
		viewHolder.title.setText(coupon.getDetail());
		if (coupon.getValidity() != null) {
			viewHolder
			.subtitle
			.setText(context
					.getString(
							R.string.coupon_date,
							DateUtils
							.formatDate(coupon
									.getValidity())));
		} else {
			// Clearing is needed because a recycled row would otherwise keep the previous coupon's
			// date.
			viewHolder.subtitle.setText("");
		}

		// Resetting to the default image first stops a recycled row from showing the previous
		// coupon's picture when this coupon has no thumbnail URL.
		viewHolder.avatar.setImageResource(R.drawable.coupon);
		viewHolder.avatar.setTag(coupon);
		if (listener != null) {
			viewHolder.avatar.setOnClickListener(this);
		}
		if (!TextUtils.isEmpty(coupon.getThumbnailUrl())) {
			ImageLoaderHelper.getImageLoader(context).displayImage(coupon.getThumbnailUrl(), viewHolder.avatar, imageOptions);
		}
		viewHolder.title.setText(coupon.getName());
		viewHolder.badge.setText(context.getString(R.string.coupon_point, coupon.getPrice()));
		viewHolder.status.setVisibility(View.GONE);
		// A single-type coupon that is not available shows the action text in place of the price
		// badge, and every other coupon shows the badge. The status text is hidden on all rows.
		if ("single".equals(coupon.getType()) && !coupon.isAvailable()) {
			viewHolder.action.setVisibility(View.VISIBLE);
			viewHolder.badge.setVisibility(View.GONE);
		} else {
			viewHolder.action.setVisibility(View.GONE);
			viewHolder.badge.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only views tagged with a Coupon reach the callback; other clicks are ignored.
		if (listener != null && tag != null && tag instanceof Coupon) {
			Coupon c = (Coupon)tag;
			listener.onCouponSelected(c);
		}

	}
}
