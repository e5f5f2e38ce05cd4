/*
 * Maps a content URI to the provider object that handles its table, creating a fresh provider on
 * each call. The tests run in a fixed order and the first hit wins, so a path that contains two
 * known names goes to the earlier one.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.net.Uri;

import hk.pridefen.taldazo.data.BaseTable;
import hk.pridefen.taldazo.data.TableRouter;

class ContactUriRouter implements TableRouter {
	// Picks the table handler from the URI's last segment or path.
	@Override
	public BaseTable getTableForUri(Context context, Uri uri) {
		BaseContactsProvider dataProvider;
		// A URI with no path segments gives null here, and the equals calls below then throw
		// NullPointerException instead of reaching the IllegalArgumentException branch.
		String lastSegment = uri.getLastPathSegment();
		String uriPath = uri.getPath();
		
		// Either test is enough, so cloudcontacts/5, whose last segment is 5, still reaches
		// CloudContactProvider through the path test.
		if (lastSegment.equals("cloudcontacts") || uriPath.contains("/cloudcontacts")) {
			dataProvider = new CloudContactProvider();
		} else if (lastSegment.equals("cloudnumbers") || uriPath.contains("/cloudnumbers")) {
			dataProvider = new CloudNumberProvider();
		} else if (lastSegment.equals("systemcontacts") || uriPath.contains("/systemcontacts")) {
			dataProvider = new SystemContactProvider();
	    } else if (lastSegment.equals("immessages") || uriPath.contains("/immessages")) {
	    	dataProvider = new ImMessageProvider();
	    } else if (lastSegment.equals("immsglogs") || lastSegment.equals("immsglogmaxs") || uriPath.contains("/immsglogs")) {
	    	dataProvider = new ImMessageLogProvider();
	    } else if (lastSegment.equals("immsgcount") || uriPath.contains("/immsgcount")) {
	    	dataProvider = new ImUnreadCountProvider();
	    } else if (lastSegment.equals("immsgcontactcount") || uriPath.contains("/immsgcontactcount")) {
	    	dataProvider = new ImContactCountProvider();
	    } else if (lastSegment.equals("groupmembers") || uriPath.contains("/groupmembers/")) {
	    	dataProvider = new GroupMemberProvider();
	    } else if (lastSegment.equals("groupchats") || uriPath.contains("/groupchats/")) {
	    	dataProvider = new GroupChatProvider();
	    } else if (lastSegment.equals("groupcallhistorys") || uriPath.contains("/groupcallhistorys/")) {
	    	dataProvider = new GroupCallHistoryProvider();
	    }  else if (lastSegment.equals("conferenceOrderInfos") || uriPath.contains("/conferenceOrderInfos/")) {
	    	dataProvider = new ConferenceOrderProvider();
	    } else if (lastSegment.equals("groupmsgs") || lastSegment.equals("groupmsgmaxs") || uriPath.contains("/groupmsgs")) {
	    	dataProvider = new GroupMessageProvider();
	    } else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return dataProvider;
	}
}
