/*
 * Feeds the message list adapter from a cursor loader over the current user's messages, newest
 * first, and clears the adapter's cursor when the loader resets.
 */
package hk.pridefen.taldazo.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import hk.pridefen.taldazo.data.MessageManager;

class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	final MessageActivity activity;
	
	MessageLoaderCallbacks(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onCursorLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Swapping in null drops the adapter's hold on the old cursor, whose data is about to
		// become unavailable on reset.
		if (activity.adapter != null) {
			activity.adapter.swapCursor(null);
		}
	}

	public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
		// With no adapter yet, the loaded cursor is not shown anywhere.
		if (activity.adapter != null) {
			activity.adapter.swapCursor(data);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri = MessageManager.getMessagesUri(activity);
		SharedPreferences prefs = activity.preferences;
		String username = prefs.getString("pref_username_key", "");
		// The ? placeholder is bound to the username through the selection arguments rather than
		// written into the clause.
		String where = "usernumber=?";
		String sortOrder = "time_stamp DESC";
		return new CursorLoader(activity, baseUri, MessageManager.messageColumns, where, new String[] { username }, sortOrder );
	}

}
