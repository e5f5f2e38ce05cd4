/*
 * Reads and writes account records through a content provider whose URI comes from UserProvider.
 * Each account is stored as an encoded blob in the USERDATA column, keyed by CODE, and
 * AccountCodec encodes and decodes it. loadAccount looks up the row for a code and falls back to
 * the row with the newest LASTLOGINTIME. saveAccount updates the row that has the same code, or
 * inserts a new one, and then writes the row id back into the AccountInfo. Provider and codec
 * failures are caught, printed and reported as null or false.
 */
package hk.pridefen.taldazo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;

import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.account.AccountCodec;
import hk.pridefen.taldazo.network.Projections;

public class AccountStore {
	
	/**
	 * The caller must already have moved the cursor onto a row. Returns null when USERDATA is null
	 * or when decoding throws.
	 */
	private static AccountInfo readAccount(Context cx, Cursor cursor){
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int blobIdx = cursor.getColumnIndex("USERDATA");
		byte[] blob = cursor.getBlob(blobIdx);
		
		if(blob == null) return null;
		
		try {
			return AccountCodec.decodeAccount(cx, blob);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * A null code skips the first lookup. A code with no row, or with a blob that fails to decode,
	 * also ends in the most-recent-login fallback.
	 */
	public static AccountInfo loadAccount(Context cx, String code){
		Cursor cursor = null;
		AccountInfo account = null;
		
		try {
			Uri uri = new UserProvider().getContentUri(cx);
			
			if(code != null){
				cursor = cx.getContentResolver().query(uri, null,
						"CODE=?", new String[]{code},
						null);
				if(cursor != null){
					if(cursor.moveToFirst())
						account = readAccount(cx, cursor);
					
					// The cursor is closed and nulled so that finally does not close it twice and
					// the variable can hold the second query.
					cursor.close();
					cursor = null;
				
					if(account != null) return account;
				}
			}

			// Fall back to the most recently logged-in account
			cursor = cx.getContentResolver().query(uri, null,
					"LASTLOGINTIME IS NOT NULL", null, 
					"LASTLOGINTIME DESC,TIME_STAMP DESC");
			
			if(cursor != null){
				if(cursor.moveToFirst())
					account = readAccount(cx, cursor);

				cursor.close();
				cursor = null;
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
			// Any failure, even during the fallback query, discards the result and returns null.
			return null;
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return account;
	}
	
	/**
	 * An empty or null code returns false before the provider is touched.
	 */
	public static boolean saveAccount(Context cx, AccountInfo account, boolean updateLastLoginTime){
		if(TextUtils.isEmpty(account.getCode()))
			return false;
		
		Uri uri = new UserProvider().getContentUri(cx);
		
		String existingId = null;
		Cursor cursor = null;
		try {
			cursor = cx.getContentResolver().query(uri, 
					Projections.idProjection, 
					"CODE=?", new String[]{account.getCode()}, 
					null);
			
			if(cursor != null){
				if(cursor.moveToFirst()){
					existingId = cursor.getString(0);
				}
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failed lookup aborts before encoding, so no row is written.
			return false;
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		byte[] json;
		try {
			json = AccountCodec.encodeAccount(cx, account);
			if(json == null)
				return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		
		Date now = new Date();
		ContentValues val = new ContentValues();
		// When the flag is false, an update keeps the stored LASTLOGINTIME because the column is
		// not in the values.
		if(updateLastLoginTime) val.put("LASTLOGINTIME", now.getTime());
		val.put("CODE", account.getCode());
		val.put("USERDATA", json);
		try {
			if(existingId != null){
				// The id is set on the account before the update runs, so it stays set even if the
				// update then throws.
				account.setId(Integer.parseInt(existingId));
				cx.getContentResolver().update(uri, val, "_id=?", new String[]{ existingId });
			}else{
				val.put("TIME_STAMP", now.getTime());
				Uri inserted = cx.getContentResolver().insert(uri, val);
				// The inserted row's URI is queried again to learn the _id the provider assigned.
				cursor = cx.getContentResolver().query(inserted, Projections.idProjection, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						account.setId(cursor.getInt(0));
					}
					
					cursor.close();
					cursor = null;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Works like the first step of loadAccount but has no fallback. Decoding errors reach the
	 * outer catch and give null.
	 */
	public static AccountInfo loadAccountByCode(Context cx, String code) {
		Cursor cursor = null;
		AccountInfo account = null;
		
		try {
			Uri uri = new UserProvider().getContentUri(cx);
			
			cursor = cx.getContentResolver().query(uri, null,
					"CODE=?", new String[]{code},
					null);
			
			if(cursor != null){
				if(cursor.moveToFirst()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int blobIdx = cursor.getColumnIndex("USERDATA");
					byte[] blob = cursor.getBlob(blobIdx);
					
					if(blob != null) account = AccountCodec.decodeAccount(cx, blob);
				}
				
				cursor.close();
				cursor = null;
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
			return null;
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return account;
	}
	
}
