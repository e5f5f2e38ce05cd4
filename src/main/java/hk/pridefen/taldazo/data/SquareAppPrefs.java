/*
 * Stores and reads settings for numbered square app entries in the default shared preferences, one
 * key per field with the entry index appended to the key name.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import hk.pridefen.taldazo.model.SquareAppInfo;

public class SquareAppPrefs {

	private SharedPreferences prefs;
	
	public SquareAppPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Reads entry index from keys such as SQUARE_APP_TITLE3 for index 3. An index never saved
	 * yields a disabled entry with empty strings and target 0.
	 */
	public SquareAppInfo getSquareApp(int index) {
		SquareAppInfo info = new SquareAppInfo();
		info.setEnable(prefs.getBoolean("SQUARE_APP_ENABLE" + index, false));
		info.setTitle(prefs.getString("SQUARE_APP_TITLE" + index, ""));
		info.setIconUrl(prefs.getString("SQUARE_APP_ICON_URL" + index, ""));
		info.setUrl(prefs.getString("SQUARE_APP_URL" + index, ""));
		info.setTarget(prefs.getInt("SQUARE_APP_TARGET" + index, 0));
		info.setStartParam(prefs.getString("SQUARE_APP_STARTPARAM" + index, ""));
		return info;
	}
	
	/**
	 * Writes all six fields under the same indexed keys that getSquareApp reads. commit writes
	 * synchronously, and its result is ignored.
	 */
	public void saveSquareApp(SquareAppInfo info, int index) {
		Editor e = prefs.edit();
		e.putBoolean("SQUARE_APP_ENABLE" + index, info.isEnable());
		e.putString("SQUARE_APP_TITLE" + index, info.getTitle());
		e.putString("SQUARE_APP_ICON_URL" + index, info.getIconUrl());
		e.putString("SQUARE_APP_URL" + index, info.getUrl());
		e.putInt("SQUARE_APP_TARGET" + index, info.getTarget());
		e.putString("SQUARE_APP_STARTPARAM" + index, info.getStartParam());
		e.commit();
	}
	
}
