/*
 * Stores profile fields per phone number in the table at UserInfoTable's content URI. The two save
 * methods share one upsert pattern: they look up the row _id by phonenum, then update that row if
 * one exists, or insert a new row with phonenum added. queryUserInfo rebuilds a UserInfo from the
 * first matching row, and queryPortraitThumbnailUrl reads only the thumbnail column. Exceptions
 * are printed and swallowed, so on failure a read returns null and a write does nothing.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.pridefen.taldazo.model.UserInfo;
import hk.pridefen.taldazo.network.Projections;

public class UserInfoStore {
	
	/**
	 * These names must match UserInfoTable's columns exactly, including potraitthumbnailurl as
	 * written. phonenum is left out because the caller already supplies it.
	 */
	private static final String[] USER_PROJECTION = { "name",
		"nickname", "sex", "birthday", "email",
		"qq", "weibo", "portraiturl",
		"potraitthumbnailurl", "viplevel" };
	
	/**
	 * Returns null when the cursor is null, when no row matches, or when any exception is thrown.
	 * If several rows share the phone number, only the first is used.
	 */
	public static UserInfo queryUserInfo(String phonenum, Context cx){
		UserInfo info = null;
		
		try{
			UserInfoTable table =  new UserInfoTable();
			Uri uri = table.getContentUri(cx);
			Cursor cursor = cx.getContentResolver().query(uri, USER_PROJECTION, 
					"phonenum=?", new String[]{ phonenum }, null);
			if(cursor != null){
				
				if(cursor.moveToFirst()){
					int nameIdx = cursor.getColumnIndex("name");
					int nicknameIdx = cursor.getColumnIndex("nickname");
					int sexIdx = cursor.getColumnIndex("sex");
					int birthdayIdx = cursor.getColumnIndex("birthday");
					int emailIdx = cursor.getColumnIndex("email");
					int qqIdx = cursor.getColumnIndex("qq");
					int weiboIdx = cursor.getColumnIndex("weibo");
					int portraiturlIdx = cursor.getColumnIndex("portraiturl");
					int potraitthumbnailurlIdx = cursor.getColumnIndex("potraitthumbnailurl");
					int viplevelIdx = cursor.getColumnIndex("viplevel");
					
					info = new UserInfo();
					// The phone number is copied from the argument, not read from the row.
					info.setPhonenum(phonenum);
					info.setName(cursor.getString(nameIdx));
					info.setNickname(cursor.getString(nicknameIdx));
					info.setSex(cursor.getString(sexIdx));
					info.setBirthday(cursor.getString(birthdayIdx));
					info.setEmail(cursor.getString(emailIdx));
					info.setQq(cursor.getString(qqIdx));
					info.setWeibo(cursor.getString(weiboIdx));
					info.setPortraitUrl(cursor.getString(portraiturlIdx));
					info.setPortraitThumbnailUrl(cursor.getString(potraitthumbnailurlIdx));
					info.setVipLevel(cursor.getInt(viplevelIdx));
				}
				
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}

	/**
	 * Queries the full profile projection but reads only the thumbnail column. Returns null when
	 * no row matches.
	 */
	public static String queryPortraitThumbnailUrl(Context cx, String phonenum) {
		String url = null;
		try{
			UserInfoTable table =  new UserInfoTable();
			Uri uri = table.getContentUri(cx);
			Cursor cursor = cx.getContentResolver().query(uri, USER_PROJECTION, 
					"phonenum=?", new String[]{ phonenum }, null);
			if(cursor != null){
				
				if(cursor.moveToFirst()){
					int idx = cursor.getColumnIndex("potraitthumbnailurl");
					url = cursor.getString(idx);
				}
				
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			url = null;
		}
		
		return url;
	}
	
	/**
	 * Both URLs are always put into the values, so passing null for either one stores null over
	 * the old value, unlike saveUserInfo.
	 */
	public static void savePortraitUrls(Context cx, String phonenum, String portraitUrl, String thumbnailUrl){
		try{
			UserInfoTable table =  new UserInfoTable();
			Uri uri = table.getContentUri(cx);
			Cursor cursor = cx.getContentResolver().query(uri, Projections.idProjection,
					"phonenum=?", new String[]{ phonenum }, null);
			String id = null;
			if(cursor != null){

				if(cursor.moveToFirst()){
					id = cursor.getString(0);
				}

				cursor.close();
			}
			
			ContentValues val = new ContentValues();
			val.put("portraiturl", portraitUrl);
			val.put("potraitthumbnailurl", thumbnailUrl);
			if(id != null){
				cx.getContentResolver().update(uri, val,
						"_id=?", new String[]{ id });
			}else{
				// phonenum is added only on insert, because an update selects its row by _id.
				val.put("phonenum", phonenum);
				cx.getContentResolver().insert(uri, val);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is written when phonenum is null or empty. Every field other than the URLs
	 * overwrites the stored value, even when it is null.
	 */
	public static void saveUserInfo(UserInfo info, Context cx){
		try{
			UserInfoTable table =  new UserInfoTable();
			Uri uri = table.getContentUri(cx);
			String phonenum = info.getPhonenum();
			if(!TextUtils.isEmpty(phonenum)){
				Cursor cursor = cx.getContentResolver().query(uri, Projections.idProjection,
						"phonenum=?", new String[]{ phonenum }, null);
				String id = null;
				if(cursor != null){

					if(cursor.moveToFirst()){
						id = cursor.getString(0);
					}

					cursor.close();
				}
				
				ContentValues val = new ContentValues();
				val.put("name", info.getName());
				val.put("nickname", info.getNickname());
				val.put("sex", info.getSex());
				val.put("birthday", info.getBirthday());
				val.put("email", info.getEmail());
				val.put("qq", info.getQq());
				val.put("weibo", info.getWeibo());
				val.put("viplevel", info.getVipLevel());
				
				// Only overwrite stored portrait URLs when new ones are present
				String portraitUrl = info.getPortraitUrl();
				String thumbnailUrl = info.getPortraitThumbnailUrl();
				// Example: with an empty portraitUrl and a thumbnail "t", only potraitthumbnailurl
				// is written, and an existing row keeps its stored portraiturl.
				if(!TextUtils.isEmpty(portraitUrl))	val.put("portraiturl", portraitUrl);
				if(!TextUtils.isEmpty(thumbnailUrl))	val.put("potraitthumbnailurl", thumbnailUrl);
				
				if(id != null){
					cx.getContentResolver().update(uri, val,
							"_id=?", new String[]{ id });
				}else{
					val.put("phonenum", phonenum);
					cx.getContentResolver().insert(uri, val);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
