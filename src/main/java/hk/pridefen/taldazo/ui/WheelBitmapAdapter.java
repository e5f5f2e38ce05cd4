/*
 * Supplies the wheel's items as image views, one per bitmap in the list, so the item count equals
 * the list size.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import hk.pridefen.taldazo.slotmatmachine.adapter.AbstractDataAdapter;

class WheelBitmapAdapter extends AbstractDataAdapter {

	private Context context;
	private ArrayList<Bitmap> bitmaps;
	final int itemWidth;
	final int itemHeight;
	final ViewGroup.LayoutParams layoutParams;
	final SlotMachineActivity activity;

	public WheelBitmapAdapter(SlotMachineActivity activity, Context context, ArrayList bitmaps) {
		this.activity = activity;
		this.itemWidth = 80;
		this.itemHeight = 80;
		// -1 is MATCH_PARENT for both width and height, so each image fills its wheel cell.
		this.layoutParams = new ViewGroup.LayoutParams(-1, -1);
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		ImageView imageView;
		// A recycled view is reused, and every property set below is applied again, so no old
		// bitmap or setting carries over.
		if (convertView != null) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
		}
		imageView.setLayoutParams(layoutParams);
		// index must be within the bitmap list; FIT_CENTER keeps the bitmap's aspect ratio on a
		// white background.
		imageView.setImageBitmap(bitmaps.get(index));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.WHITE);
		return imageView;
	}
}
