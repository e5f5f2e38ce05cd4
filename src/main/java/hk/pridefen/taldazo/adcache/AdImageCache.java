/*
 * Keeps local copies of ad media (image, video and ring files) in one folder per ad type and
 * records their paths in the advert database. startCaching runs refreshCache on a background
 * thread through CacheTask. refreshCache first calls cleanStaleFiles, which clears old
 * external-storage files that no ad refers to. It then calls pruneCache, which removes
 * internal-storage files that no ad names and calls cacheAd for every ad. If cacheAd reports true
 * for at least one ad, message 10000 is sent to the handler. The static path helpers let other
 * code find the same files.
 */
package hk.pridefen.taldazo.adcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.data.AdvertDao;
import hk.pridefen.taldazo.data.LogFileCleaner;
import hk.pridefen.taldazo.network.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class AdImageCache {
	private final List<AdDetailData> ads;
	private final Context context;
	private final Handler handler;
	private final String adType;

	public AdImageCache(Context context, final List<AdDetailData> ads,
			final String adType, final Handler handler) {
		super();
		this.ads = ads;
		this.context = context;
		this.adType = adType;
		this.handler = handler;
	}

	// SD卡上镜像文件的存放路径
	protected static String getCacheDirectory(Context context, String adType) {
		// The type is wrapped as "ad" + type + "s", so type "2" gives folder "ad2s".
		String folderName = String.format("ad%1$ss", adType);
		String cachePath;
		// With external storage mounted, the folder lives under the storage root in a subfolder
		// named by the capturing_path resource. An empty ".nomedia" file is placed in it so media
		// scanners skip the folder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = context.getString(R.string.capturing_path);
			cachePath = Environment.getExternalStorageDirectory()
					.getAbsoluteFile()
					+ File.separator
					+ sdcard
					+ File.separator
					+ folderName;

			File file = new File(cachePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			cachePath = cachePath + File.separator + ".nomedia";

			file = new File(cachePath);

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Strips the "/.nomedia" suffix again, so callers get the folder path, not the marker
			// file path.
			cachePath = cachePath
					.substring(0, cachePath.lastIndexOf(File.separator));
		} else {
			// Without mounted external storage, the app's private files directory is used, and no
			// marker file is created.
			cachePath = context.getFilesDir().getAbsolutePath()
					+ File.separator + folderName;
			File file = new File(cachePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return cachePath;

	}
	//镜像文件对应path 
	public static String getCachedFilePath(Context context, String adType,
			String imageUrl) {
		String path = imageUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			int lastIndex = imageUrl.lastIndexOf("/");
			if (lastIndex > 0) {
				String fileName = imageUrl.substring(lastIndex + 1);
				path = getCacheDirectory(context, adType);
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				path = path + File.separator + fileName;
			} else {
				path = null;
			}
		}
		return path;
	}

	/**
	 * Returns the text after the last slash. If there is no slash past index 0, the input comes
	 * back unchanged, so "/x.png", "x.png", null and "" are all returned as given.
	 */
	public static String getFileName(String url) {
		String fileName = url;
		if (!TextUtils.isEmpty(url)) {
			int lastIndex = url.lastIndexOf("/");
			if (lastIndex > 0) {
				fileName = url.substring(lastIndex + 1);
			}
		}
		return fileName;
	}

	/**
	 * Scans only the external folder; the internal fallback folder is pruned by pruneCache
	 * instead. A file is deleted when DateUtils reports it older than 60 and its absolute path
	 * equals no ad's video, image or ring value. With a null or empty ad list, every such old file
	 * goes.
	 */
	private void cleanStaleFiles(List<AdDetailData> ads, String adType) {
		String sdcard = context.getString(R.string.capturing_path);
		// Log cleanup runs first, before the storage check, so it runs even when external storage
		// is not mounted.
		LogFileCleaner.deleteOldLogs(context, sdcard);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String folderName = String.format("ad%1$ss", adType);
			String cachePath = Environment.getExternalStorageDirectory()
					.getAbsoluteFile()
					+ File.separator
					+ sdcard
					+ File.separator + folderName;
			File file = new File(cachePath);
			if (file.exists()) {
				File[] files = file.listFiles(new NoMediaFilter());
				if (files != null && files.length > 0) {
					int i = 0;
					while (i < files.length) {
						// delete old files no longer referenced by any ad
						if (DateUtils.isOlderThan(
								new Date(files[i].lastModified()), 60)
								&& findAdForFile(ads,
										files[i].getAbsolutePath()) == null) {
							files[i].delete();
						}
						i = i + 1;
					}
				}
			}
		}
	}

	/**
	 * Handles image, video and ring the same way. A field that already names an existing local
	 * file is kept as is. Otherwise the url's last segment is looked for in cacheDir, reused if
	 * present, or downloaded. On success the field is switched to that local path. Every field,
	 * changed or not, is then written to the database.
	 */
	public static boolean cacheAd(Context context, String cacheDir,
			AdDetailData ad) {
		boolean fileCached = false;

		String video = ad.getVideo();
		String image = ad.getImage();
		String ring = ad.getRing();

		// An ad's fields may already hold local paths from an earlier run; in that case nothing is
		// fetched for that field.
		boolean bVideoExist = !TextUtils.isEmpty(video) && new File(video)
				.exists();
		boolean bImagExist = !TextUtils.isEmpty(image) && new File(
				image).exists();
		boolean bRingExist = !TextUtils.isEmpty(ring) && new File(ring)
				.exists();

		if (!bImagExist) {
			String fileName = getFileName(ad.getImage());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File imgFile = new File(pathDir);
				if (!imgFile.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getImage(),
							pathDir);

					// A downloaded image is only accepted if it decodes to a bitmap. The bitmap is
					// recycled at once, since it serves only as a check. An undecodable file is
					// deleted so the next run tries again.
					if (responseCode == 200) {
						if (imgFile.exists()) {
							try {
								Bitmap bm = BitmapFactory
										.decodeFile(pathDir);
								if (bm != null) {
									image = pathDir;
									bm.recycle();
								}else{
									imgFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					image = pathDir;	
				}
			}
		} 

		if (!bVideoExist) {
			String fileName = getFileName(ad.getVideo());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File file = new File(pathDir);
				if (!file.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getVideo(),
							pathDir);
					// Video and ring files are accepted on a 200 response with no content check.
					if (responseCode == 200) {
						video = pathDir;
					}
				}else{
					video = pathDir;	
				}
			}
		}

		if (!bRingExist) {
			String fileName = getFileName(ad.getRing());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File file = new File(pathDir);
				if (!file.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getRing(),
							pathDir);
					if (responseCode == 200) {
						ring = pathDir;
					}
				}else{
					ring = pathDir;	
				}
			}
		}

		// True whenever any of the three values is non-null, including an original url left by a
		// failed download. So a true result does not by itself mean a file was fetched.
		if(video != null || image != null || ring != null){
			AdvertDao.updateAdvertFiles(context, ad.getId(), ad.getMyindex(), video, image, ring);
			fileCached = true;
		}
		return fileCached;
	}

	/**
	 * Linear search comparing the full path with each ad's stored video, image and ring values. It
	 * returns the first match, or null for no match or a null or empty list.
	 */
	private AdDetailData findAdForFile(List<AdDetailData> ads, String filePath) {

		if (ads == null || ads.size() == 0) {
			return null;
		}

		for (AdDetailData ad : ads) {
			if (filePath.equals(ad.getVideo())
					|| filePath.equals(ad.getImage())
					|| filePath.equals(ad.getRing())) {
				return ad;
			}
		}

		return null;
	}

	/**
	 * Same steps as cacheAd, except the existing-file check starts from the ad's stored file-name
	 * fields, while downloads still use the ad's url fields.
	 */
	public static boolean cacheAdAlternate(Context context, String cacheDir,
			AdDetailData ad) {
		boolean fileCached = false;
		String video =ad.getVideoFileName();
		String image =ad.getImageFileName();
		String ring =ad.getRingFileName();

		boolean bVideoExist = !TextUtils.isEmpty(video) && new File(video)
				.exists();
		boolean bImagExist = !TextUtils.isEmpty(image) && new File(image)
				.exists();
		boolean bRingExist = !TextUtils.isEmpty(ring) && new File(ring)
				.exists();

		if (!bImagExist) {
			String fileName = getFileName(ad.getImage());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File imgFile = new File(pathDir);
				if (!imgFile.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getImage(),
							pathDir);

					if (responseCode == 200) {
						if (imgFile.exists()) {
							try {
								Bitmap bm = BitmapFactory
										.decodeFile(pathDir);
								if (bm != null) {
									image = pathDir;
									bm.recycle();
								}else{
									imgFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					image = pathDir;	
				}
			}
		} 

		if (!bVideoExist) {
			String fileName = getFileName(ad.getVideo());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File file = new File(pathDir);
				if (!file.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getVideo(),
							pathDir);
					if (responseCode == 200) {
						video = pathDir;
					}
				}else{
					video = pathDir;	
				}
			}
		}

		if (!bRingExist) {
			String fileName = getFileName(ad.getRing());
			if (!TextUtils.isEmpty(fileName)) {
				String pathDir = cacheDir + File.separator + fileName;
				File file = new File(pathDir);
				if (!file.exists()) {
					int responseCode = HttpUtil.downloadFile(ad.getRing(),
							pathDir);
					if (responseCode == 200) {
						ring = pathDir;
					}
				}else{
					ring = pathDir;	
				}
			}
		}

		if(video != null || image != null || ring != null){
			AdvertDao.updateAdvertFiles(context, ad.getId(), ad.getMyindex(), video, image, ring);
			fileCached = true;
		}
		return fileCached;
	}

	/**
	 * The deletion pass runs only when external storage is not mounted, i.e. when cacheDir is the
	 * internal folder. There a file survives only if its name equals the last url segment of some
	 * ad's image, video or ring.
	 */
	private void pruneCache() {
		String cacheDir = getCacheDirectory(context, adType);
		File cacheFile = new File(cacheDir);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File[] files = cacheFile.listFiles(new NoMediaFilter());

			if (files != null && files.length > 0) {
				int i = 0;
				while (i < files.length) {
					boolean needDelete = true;

					int j = 0;
					// Stops at the first ad that claims the file; needDelete stays true only if no
					// ad matched.
					while (j < ads.size()) {
						File imageFile = files[i];
						AdDetailData ad = ads.get(j);
						String imageFileName = getFileName(ad.getImage());
						String videoFileName = getFileName(ad.getVideo());
						String ringFileName = getFileName(ad.getRing());

						if (imageFile.getName().equals(imageFileName)
								|| imageFile.getName().equals(videoFileName)
								|| imageFile.getName().equals(ringFileName)) {
							needDelete = false;
							break;
						} else {
							needDelete = true;
						}
						j++;
					}

					if (needDelete) {
						files[i].delete();
					}

					i++;
				}
			}

		}

		int i = 0;
		boolean resultUpdateDB = false;
		// Every ad is cached even after one succeeds. The flag is a sticky OR, so one true result
		// is enough to notify the handler.
		while (i < ads.size()) {
			boolean cachingResult = false;
			AdDetailData ad = ads.get(i);
			cachingResult = cacheAd(context, cacheDir, ad);
			resultUpdateDB = resultUpdateDB ? true : cachingResult;
			i++;
		}

		// send result by handler
		if (resultUpdateDB && handler != null) {
			handler.sendEmptyMessage(10000);
		}
	}

	/**
	 * Returns at once; the caching work and the handler message happen on the new thread.
	 */
	public void startCaching() {
		new Thread(new CacheTask(this)).start();
	}

	/**
	 * Stale files are removed before downloads start, and any Throwable from either step is only
	 * printed, so the caller never sees a failure.
	 */
	public void refreshCache() {
		try {
			// delete expired files
			cleanStaleFiles(ads, adType);

			// adding new files to cache
			if (ads != null && ads.size() > 0) {
				// A null or empty list skips internal pruning and downloading, though the external
				// stale-file pass above still ran.
				pruneCache();
			}
		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

}
