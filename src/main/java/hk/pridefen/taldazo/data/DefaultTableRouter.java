/*
 * Maps a content URI to a newly created BaseTable handler by matching known collection names
 * against the URI's last segment or an inner path segment, and throws IllegalArgumentException for
 * any URI that matches none of them.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.net.Uri;

class DefaultTableRouter implements TableRouter {

	@Override
	public BaseTable getTableForUri(Context context, Uri uri) {
		BaseTable table;
		String lastPathSegment = uri.getLastPathSegment();
		String path = uri.getPath();
		// A name matches either as the final segment, such as /messages for a collection, or as a
		// slash-bounded inner segment, such as /messages/5 whose last segment is 5. The first
		// matching branch wins, so /messages/calllogs routes to CallLogTable.
		if (lastPathSegment.equals("calllogs") || path.contains("/calllogs/")) {
			table = new hk.pridefen.taldazo.data.CallLogTable();
		} else if (lastPathSegment.equals("errorlog") || path.contains("/errorlog/")) {
			table = new ErrorLogTable();
		} else if (lastPathSegment.equals("messagecount") || path.contains("/messagecount/")) {
			table = new MessageCountTable();
		} else if (lastPathSegment.equals("messages") || path.contains("/messages/")) {
			table = new MessageTable();
		} else if (lastPathSegment.equals("adinfos") || path.contains("/adinfos/")) {
			table = new AdInfoTable();
		} else if (lastPathSegment.equals("userinfos") || path.contains("/userinfos/")) {
			table = new UserInfoTable();
		} else if (lastPathSegment.equals("couponfavorites") || path.contains("/couponfavorites/")) {
			table = new CouponFavoriteTable();
		} else if (lastPathSegment.equals("advuploadinfo") || path.contains("/advuploadinfo/")) {
			table = new AdvUploadTable();
		} else if (lastPathSegment.equals("advinfo") || path.contains("/advinfo/")) {
			table = new AdvertTable();
		} else if (lastPathSegment.equals("groupchats") || path.contains("/groupchats/")) {
	        table = new hk.pridefen.taldazo.contacts.GroupChatProvider();
		} else if (lastPathSegment.equals("groupmembers") || path.contains("/groupmembers/")) {
	        table = new hk.pridefen.taldazo.contacts.GroupMemberProvider();
		} else if (lastPathSegment.equals("users") || path.contains("/users/")) {
	        table = new UserProvider();
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A new table object is created on every call and none is reused.
		return table;
	}

}
