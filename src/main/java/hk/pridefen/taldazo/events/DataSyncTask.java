/*
 * Reconciles locally stored adverts with the ad service's current list, off the main thread.
 * doInBackground posts the stored mobile number and the device location, then saves the
 * server-minus-device clock offset. For one category, or for every category seen on the server or
 * in local storage, it inserts new adverts and updates existing ones. It deletes adverts the
 * server no longer sends, together with their cached files, then re-reads the store and starts
 * media caching. The handler receives message 10000 after each category. Any exception is printed
 * and the result is always null.
 */
package hk.pridefen.taldazo.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.ads.AdData;
import hk.pridefen.taldazo.ads.AdDetailData;
import hk.pridefen.taldazo.adcache.AdImageCache;
import hk.pridefen.taldazo.data.AdvertDao;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.LocationProvider;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.response.AdResponseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class DataSyncTask extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final Handler handler;
	/**
	 * Each constructor creates this, so a location lookup is always attempted.
	 */
	private LocationProvider locationProvider;
	/**
	 * Read only when syncAll is false; the syncAll constructor leaves it at 0.
	 */
	private int categoryId;
	private SharedPreferences prefs;
	private String username;
	
	/**
	 * Chooses between the single-category branch and the all-categories loop in doInBackground.
	 */
	private boolean syncAll = false;

	/**
	 * Without a handler, no 10000 messages are sent and AdImageCache gets a null handler.
	 */
	public DataSyncTask(Context context, int categoryId) {
		this(context, categoryId, null);
	}
	
	public DataSyncTask(Context context, int categoryId, Handler handler) {
		this.context = context;
		this.categoryId = categoryId;
		this.handler = handler;
		this.locationProvider = new LocationProvider(context);
	}
	/**
	 * categoryId is not set here, so passing syncAll false would sync category 0.
	 */
	public DataSyncTask(Context context, boolean syncAll,	Handler handler) {
		this.context = context;
		this.syncAll = syncAll;
		this.handler = handler;
		this.locationProvider = new LocationProvider(context);
	}
	/*
	 * to find a matching item from items 
	 */
	private AdDetailData findMatchingItem(List<AdDetailData> items, int serverId, int categoryId) {
		
		// Matches on both server id and category index, in a linear scan. A null list or no match
		// gives null, which callers treat as a new advert or as one to delete.
		if(items != null) {
			for (AdDetailData item : items) {
				if (item.getId() == serverId && item.getMyindex() == categoryId) {
					return item;
				}
			}
		}
		return null;
	}
	private HashSet<Integer> collectItemIds(List<AdDetailData> items) {
		// Collects the distinct getMyindex value of each item, not its id. Duplicates collapse in
		// the set, and the list must not be null because it is iterated directly.
		HashSet<Integer> categories = new HashSet<Integer>();
		for (AdDetailData item : items) {
			categories.add(item.getMyindex());
		}
		return categories;
	}

	private List<AdDetailData> filterByCategory(List<AdDetailData> serverList,
			int categoryId) {

		// Builds a new list that keeps the server order; it is empty when nothing has that index.
		List<AdDetailData> datList = new ArrayList<AdDetailData>();
		for (AdDetailData data : serverList) {
			if (data.getMyindex() == categoryId) {
				datList.add(data);
			}
		}

		return datList;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		try {
			// May be null, in which case the request carries no coordinates.
			double[] location = locationProvider.getLocation();

			JSONObject obj = new JSONObject();

			// Prefs and username are kept in fields, but only this method reads them.
			this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
			this.username = prefs.getString("pref_username_key", "");
			if (username != null) {
				obj.put("mobile", username);
			}

			if (location != null) {
				// location[0] is sent as latitude and location[1] under the "longtitude" key.
				obj.put("latitude", location[0]);
				obj.put("longtitude", location[1]);
			}
			// resolve the ad service address
			String actionName = LabelFormatter.getHintText(context, R.string.ads_services);

			ApiRequest request = new ApiRequest(actionName, obj,
					new AdResponseParser());
			// A null response skips the offset and all reconciliation, leaving stored adverts
			// untouched.
			AdData serverData = (AdData) NetUtil.postRequest(context, request);
			if (serverData != null) {
				// Example: a server time of 1,000,500 ms with now at 1,000,000 ms stores 500, so a
				// positive offset means the server clock is ahead.
				long serverTime = DateUtils.parseTime(serverData.getTime());
				long now = System.currentTimeMillis();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						context).edit();
				editor.putLong(context.getString(R.string.time_offset),
						serverTime - now);
				// commit writes synchronously, which is acceptable here because this runs on the
				// background thread.
				editor.commit();

				List<AdDetailData> dataList = serverData.getAds();
				if(!syncAll) {
					List<AdDetailData> itemList = filterByCategory(dataList,
							categoryId);
					// Read before any writes, so the deletion pass below compares against the
					// state before this sync.
					List<AdDetailData> storedList = AdvertDao.queryAdverts(context, String.valueOf(categoryId),false);
	
					// An empty server list for the category skips insert and update, and the
					// deletion pass then removes every stored advert.
					if (itemList.size() > 0) {
						for (AdDetailData item : itemList) {
							AdDetailData stored = findMatchingItem(storedList, item.getId(), item.getMyindex());
							if(stored != null) { // an existing item
								
								// Flags start true, so a changed updatetime re-downloads all three
								// media. When updatetime matches, each media URL equal to the
								// stored one reuses the stored file name and clears its flag. A
								// null media field on the new item keeps its flag true.
								boolean updateVideo = true;
								boolean updateImage = true;
								boolean updateRing = true;
								// A null updatetime on the server item throws, and the outer catch
								// abandons the rest of the sync.
								if(item.getUpdatetime().equals(stored.getUpdatetime())) {
									if(item.getVideo() != null) {
										if(!item.getVideo().equals(stored.getVideo())) {
											updateVideo = true;
										}
										else {
											updateVideo = false;
											item.setVideoFileName(stored.getVideoFileName());
										}									
									}									
									if(item.getImage() != null) {
										if(!item.getImage().equals(stored.getImage())) {
											updateImage = true;
										}
										else {
											updateImage = false;
											item.setImageFileName(stored.getImageFileName());
										}									
									}
									if(item.getRing() != null) {
										if(!item.getRing().equals(stored.getRing())) {
											updateRing = true; 
										}
										else {
											updateRing = false;
											item.setRingFileName(stored.getRingFileName());
										}									
									}
								}
								else {
									// When updatetime differs, the stored item's cached image,
									// video and ring files are removed before the row is updated.
									// A null path skips the delete, and delete failures are
									// ignored.
									String filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId), stored.getImage());
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
									filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId), stored.getVideo());
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
									filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId), stored.getRing());
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
								}
	
								// The flags tell the store which file names to keep and which to
								// mark for re-download.
								AdvertDao.updateAdvert(context, item, updateVideo, updateImage, updateRing);
							}
							else {
								// action: new
								AdvertDao.insertAdvert(context, item);
							}
						}
					}
	
					// to compare current list with new list, find out items whose
					// video or image needs re-download,
					// items needs deletion.
					if (storedList != null && storedList.size() > 0) {
						// Stored adverts missing from this category's server list lose their
						// cached files and then their row.
						for (AdDetailData item : storedList) {
							if (findMatchingItem(itemList, item.getId(), item.getMyindex()) == null) { // the stored item is not in items list, it will be deleted.
								
								String filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId),item.getImage() );
								if(filename != null) {
									// delete file
									File f = new File(filename);
									f.delete();
								}
								filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId), item.getVideo());
								if(filename != null) {
									// delete file
									File f = new File(filename);
									f.delete();
								}
								filename = AdImageCache.getCachedFilePath(context, String.valueOf(categoryId), item.getRing());
								if(filename != null) {
									// delete file
									File f = new File(filename);
									f.delete();
								}
								
								AdvertDao.deleteAdvert(context, item.getId(), categoryId);
							}
						}
					}
	
					// download the images and videos.
					List<AdDetailData> updatedList = AdvertDao.queryAdverts(context, String.valueOf(categoryId),false);
					if (updatedList != null) {
						
						AdImageCache cache = new AdImageCache(context, updatedList, String.valueOf(categoryId),
								handler);
						// Message 10000 is sent as soon as startCaching returns, whether or not
						// the downloads have finished.
						cache.startCaching();
						if(handler != null) {
							handler.sendEmptyMessage(10000);
						}
					}
				} else {
					// Example: server categories {1,2} and stored categories {2,3} give a loop
					// over 1, 2 and 3. Category 3 has an empty server list, so all its stored
					// adverts are deleted.
					HashSet<Integer> categories = collectItemIds(dataList);
					// areas stored here but no longer sent are visited too, so their ads are deleted
					List<AdDetailData> allStored = AdvertDao.queryAdverts(context, "", false);
					// A null stored list just limits the loop to the server's categories.
					if (allStored != null)
						categories.addAll(collectItemIds(allStored));
					// Each category repeats the single-category steps, with id in place of
					// categoryId for the store, the cache paths and deletion.
					for(Integer id: categories) {
						List<AdDetailData> itemList = filterByCategory(dataList,
								id);
						// Read before this category's writes, as in the single-category branch.
						List<AdDetailData> storedList = AdvertDao.queryAdverts(context, String.valueOf(id),false);
		
						if (itemList.size() > 0) {
							for (AdDetailData item : itemList) {
								AdDetailData stored = findMatchingItem(storedList, item.getId(), item.getMyindex());
								if(stored != null) { // an existing item
									
									boolean updateVideo = true;
									boolean updateImage = true;
									boolean updateRing = true;
									// The same keep-or-refresh media rules apply as for a single
									// category.
									if(item.getUpdatetime().equals(stored.getUpdatetime())) {
										if(item.getVideo() != null) {
											if(!item.getVideo().equals(stored.getVideo())) {
												updateVideo = true;
											}
											else {
												updateVideo = false;
												item.setVideoFileName(stored.getVideoFileName());
											}									
										}									
										if(item.getImage() != null) {
											if(!item.getImage().equals(stored.getImage())) {
												updateImage = true;
											}
											else {
												updateImage = false;
												item.setImageFileName(stored.getImageFileName());
											}									
										}
										if(item.getRing() != null) {
											if(!item.getRing().equals(stored.getRing())) {
												updateRing = true; 
											}
											else {
												updateRing = false;
												item.setRingFileName(stored.getRingFileName());
											}									
										}
									}
									else {
										// Cache paths use the loop's id, so only this category's
										// files are removed.
										String filename = AdImageCache.getCachedFilePath(context, String.valueOf(id), stored.getImage());
										if(filename != null) {
											// delete file
											File f = new File(filename);
											f.delete();
										}
										filename = AdImageCache.getCachedFilePath(context, String.valueOf(id), stored.getVideo());
										if(filename != null) {
											// delete file
											File f = new File(filename);
											f.delete();
										}
										filename = AdImageCache.getCachedFilePath(context, String.valueOf(id), stored.getRing());
										if(filename != null) {
											// delete file
											File f = new File(filename);
											f.delete();
										}
										
									}
		
									// Performed for every matched item, even when every flag is
									// false.
									AdvertDao.updateAdvert(context, item, updateVideo, updateImage, updateRing);
								}
								else {
									// action: new
									AdvertDao.insertAdvert(context, item);
								}
							}
						}
		
						// to compare current list with new list, find out items whose
						// video or image needs re-download,
						// items needs deletion.
						if (storedList != null && storedList.size() > 0) {
							for (AdDetailData item : storedList) {
								// The match requires both id and category, so an advert moved to
								// another category counts as missing here.
								if (findMatchingItem(itemList, item.getId(), item.getMyindex()) == null) { // the stored item is not in items list, it will be deleted.
									
									String filename = AdImageCache.getCachedFilePath(context, String.valueOf(id),item.getImage() );
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
									filename = AdImageCache.getCachedFilePath(context, String.valueOf(id), item.getVideo());
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
									filename = AdImageCache.getCachedFilePath(context, String.valueOf(id), item.getRing());
									if(filename != null) {
										// delete file
										File f = new File(filename);
										f.delete();
									}
									
									AdvertDao.deleteAdvert(context, item.getId(), id);
								}
							}
						}
		
						// download the images and videos.
						List<AdDetailData> updatedList = AdvertDao.queryAdverts(context, String.valueOf(id),false);
						if (updatedList != null) {
							
							AdImageCache cache = new AdImageCache(context, updatedList, String.valueOf(id),
									handler);
							cache.startCaching();
							if(handler != null) {
								// The handler can therefore receive 10000 several times in one
								// sync, once per category.
								handler.sendEmptyMessage(10000);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Writes made before the failure stay in place, and the remaining categories are not
			// processed.
			ex.printStackTrace();
		}
		// The result is always null, so callers cannot tell success from failure through it.
		return null;
	}
}
