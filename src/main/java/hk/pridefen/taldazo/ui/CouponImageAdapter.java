/*
 * Supplies the slot machine wheels with one ImageView per bitmap, reusing recycled views and
 * stretching each one to fill its parent.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hk.pridefen.taldazo.slotmatmachine.adapter.AbstractDataAdapter;

import java.util.ArrayList;

class CouponImageAdapter extends AbstractDataAdapter {
	final CouponSlotMachineActivity activity;

	final int width = 80;
	final int height = 80;
	/**
	 * -1 is MATCH_PARENT for both dimensions, so each image fills its wheel cell; this one params
	 * object is shared by every view.
	 */
	final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
	private ArrayList<Bitmap> bitmaps;
	private Context context;

	/**
	 * The raw ArrayList is stored as a list of bitmaps, so every element must be a Bitmap or
	 * getView fails on the implicit cast.
	 */
	public CouponImageAdapter(CouponSlotMachineActivity activity, Context context, ArrayList bitmaps) {
		this.activity = activity;
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is cast to ImageView, so it must be one this adapter created.
		if (convertView != null) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
		}
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(bitmaps.get(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.WHITE);

		return imageView;
	}

}
