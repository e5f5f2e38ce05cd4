/*
 * Builds the square bitmaps for the slot display from the stored adverts of type "2". Each ad's
 * name must be an integer giving its 1-based position. Each image is decoded from its local file
 * and scaled to the requested size. A missing or undecodable image is replaced by a scaled
 * placeholder, and this clears the ready flag. isReady reports that flag for the most recent load.
 */
package hk.pridefen.taldazo.adcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.FileUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.data.AdvertDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdSlotImageHelper {
	private final Context context;
	private boolean ready;

	public AdSlotImageHelper(Context context) {
		this.context = context;
	}
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public ArrayList<Bitmap> loadSlotBitmaps(int size) {
		Bitmap bitmapPlaceHolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.moren_5);
		Bitmap bitmapScaledPlaceHolder = Bitmap.createScaledBitmap(
				bitmapPlaceHolder, size, size, true);
		
		ArrayList<Bitmap> arrayBitmaps = null;
		// The flag starts true for each load, and every placeholder substitution sets it false.
		ready = true;
		List<AdDetailData> ads = AdvertDao.queryAdverts(context,
				String.valueOf(2), Boolean.valueOf(true));
		if (ads != null && ads.size() != 0) {
			arrayBitmaps = new ArrayList<Bitmap>();
			HashMap<Integer, Bitmap> mapBitmaps = new HashMap<Integer, Bitmap>();
			int i = 0;
			while (i < ads.size()) {
				String path = ads.get(i).getImageFileName();
				int number;
				String str = ads.get(i).getName();
				try{
					// A non-numeric name aborts the whole load with null and leaves the flag as it
					// stood, which is true unless an earlier ad cleared it.
					number = Integer.parseInt(str);
				}catch(Exception e){
					Logger.e("AdSlotMachineImageHelper", "adv number error-->"+str);
					return null;
				}
				if(path != null){
					if(new File(path).exists()){
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if(bitmap != null){
							Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
							if(bitmapScaled != null){
								mapBitmaps.put(number, bitmapScaled);
							}else{
								ready = false;
								mapBitmaps.put(number, bitmapScaledPlaceHolder);
							}
						}else{
							// An image file that exists but fails to decode is passed to the
							// corrupt-file handler before the placeholder is used.
							FileUtils.handleCorruptFile(path);
							ready = false;
							mapBitmaps.put(number, bitmapScaledPlaceHolder);
						}
					}else{
						ready = false;
						mapBitmaps.put(number, bitmapScaledPlaceHolder);
					}
				}else{
					ready = false;
					mapBitmaps.put(number, bitmapScaledPlaceHolder);
				}
				i++;
			}
			
			// Slots are read back by key 1..n, where n is the ad count. With ads named "1", "3"
			// and "4", slot 2 gets the placeholder and the "4" image is left out.
			for(int j=0; j<ads.size(); j++){
				Bitmap bitmapTemp = mapBitmaps.get(j+1);
				if(bitmapTemp != null){
					arrayBitmaps.add(bitmapTemp);
				}else{
					ready = false;
					arrayBitmaps.add(bitmapScaledPlaceHolder);
				}
			}
			// createScaledBitmap can return its input when the size already matches, so the
			// original placeholder is recycled only when a separate scaled copy exists.
			if (bitmapPlaceHolder != bitmapScaledPlaceHolder) recycleBitmap(bitmapPlaceHolder);
			// Fewer than two bitmaps, e.g. a single ad, gives null instead of a one-item list.
			if((arrayBitmaps == null)||((arrayBitmaps != null)&&(arrayBitmaps.size() <= 1)))
				arrayBitmaps = null;
		}else {
			ready = false;
		}
		
		return arrayBitmaps;
	}
	public boolean isReady() {
		return this.ready;
	}
}
