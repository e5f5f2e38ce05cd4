/*
 * Stores groups, group members and group-call history in three content-provider tables and hands
 * them back as GroupInfo, GroupMember and GroupcallHistory objects. Read methods query with fixed
 * column lists, copy cursor rows into model objects, close the cursor in finally, and return null
 * on any error. Write methods mostly build ContentProviderOperation lists, run them with one
 * applyBatch, and return false instead of throwing. Member rows start with CONTACTID 0 and get a
 * contact id later through updateContactIds or updateMemberContactIds. Group-call members go in
 * the same member table, filed under the call id.
 */
package hk.pridefen.taldazo.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.GroupcallHistory;
import hk.pridefen.taldazo.network.ContactQueries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the only shared state is the constant column arrays below.
 */
public class GroupContactStore {
	
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Readers look up column indexes by name, so the order here does not matter; the array only
	 * sets which columns the returned cursor carries.
	 */
	public static final String[] groupProjection = new String[] {
		"_id",
		"GROUPID",
		"USERNUMBER",
		"NAME",
		"MEMBERCOUNT",
		"GROUP_TYPE",
		"UPDATETIME",
		"GROUPFOUNDER",
		"ISACTIVESHARE",
		"ISALLOWADD",
		"ISMESSAGENOTIFY"};
	
	/**
	 * Used by getMembers and getMember; both map the same seven columns onto GroupMember.
	 */
	private static final String[] memberProjection = new String[] { 
		"_id",
		"GROUPID",
		"MEMBERNAME",
		"MEMBERNUMBER",
		"ISCCUSER",
		"CONTACTID",
		"PORTRAITURL"
		};
	
	/**
	 * In group-call rows MEMBERNUMBER holds a member count (insertGroupCall writes
	 * members.size()), which is why getGroupCall reads it with getInt.
	 */
	public static final String[] groupCallProjection = new String[] {
		"_id",
		"GROUPID",
		"GROUPCALLID",
		"GROUPNAME",
		"STARTTIME",
		"DURATION",
		"MEMBERNUMBER"
	};
	
	/**
	 * Each call builds a new GroupChatProvider only to ask it for the content URI.
	 */
	public static Uri getGroupUri(Context context) {
		GroupChatProvider provider = new GroupChatProvider();
		return provider.getContentUri(context);
	}
	
	/**
	 * Matches on both the owning user and the display name, and maps only the first matching row.
	 * It returns null when nothing matches, when the cursor is null, or when anything throws.
	 */
	public static GroupInfo getGroupByName(Context context,String usernumber,String groupname) {
		GroupInfo record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupChatProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();
			String where = "USERNUMBER=? AND NAME=?";
			c = rs.query(uri, groupProjection, where, new String[]{usernumber,groupname}, null);
			if (c != null ) {
				if (c.moveToFirst()) {					
					// Retrieve corresponding columns.
					final int contactID 	= c.getColumnIndex("_id");
					final int groupid 		= c.getColumnIndex("GROUPID");
					final int name    		= c.getColumnIndex("NAME");
					final int membercount 	= c.getColumnIndex("MEMBERCOUNT");
					final int updatetime 	= c.getColumnIndex("UPDATETIME");
					final int grouptype 	= c.getColumnIndex("GROUP_TYPE");
					final int foundername 	= c.getColumnIndex("GROUPFOUNDER");
					final int isactiveshare	= c.getColumnIndex("ISACTIVESHARE");
					final int isallowadd	= c.getColumnIndex("ISALLOWADD");
					final int ismessagenotify   = c.getColumnIndex("ISMESSAGENOTIFY");
					// The record is created only after moveToFirst succeeds, so a query with no
					// rows leaves record null.
					record = new GroupInfo();
					record.setId(c.getInt(contactID));
					record.setGroupId(c.getString(groupid));
					record.setName(c.getString(name));
					record.setMemberCount(c.getInt(membercount));
					record.setUpdateTime(c.getString(updatetime));
					record.setGroupType(c.getString(grouptype));
					record.setGroupFounder(c.getString(foundername));
					record.setActiveShare(c.getInt(isactiveshare));
					record.setAllowAddMember(c.getInt(isallowadd));
					record.setMessageNotify(c.getInt(ismessagenotify));
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
	
	/**
	 * Lists one user's groups and leaves out private groups that the user did not found. It
	 * returns an empty list when the query has no rows, and null when the cursor is null or any
	 * row throws.
	 */
	public static List<GroupInfo> getGroupsByUser(Context context,String usernumber) {
		List<GroupInfo> record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupChatProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();
			String where = "USERNUMBER=?";
			c = rs.query(uri, groupProjection, where, new String[]{usernumber}, null);
			if (c != null ) {
				// The list is created before moveToFirst, so a query with no rows gives an empty
				// list rather than null.
				record = new ArrayList<GroupInfo>();
				if (c.moveToFirst()) {					
					// Retrieve corresponding columns.
					final int contactID 	= c.getColumnIndex("_id");
					final int groupid 		= c.getColumnIndex("GROUPID");
					final int name    		= c.getColumnIndex("NAME");
					final int membercount 	= c.getColumnIndex("MEMBERCOUNT");
					final int updatetime 	= c.getColumnIndex("UPDATETIME");
					final int grouptype 	= c.getColumnIndex("GROUP_TYPE");
					final int foundername 	= c.getColumnIndex("GROUPFOUNDER");
					final int isactiveshare	= c.getColumnIndex("ISACTIVESHARE");
					final int isallowadd	= c.getColumnIndex("ISALLOWADD");
					final int ismessagenotify   = c.getColumnIndex("ISMESSAGENOTIFY");
					while (!c.isAfterLast()) {
						GroupInfo gc = new GroupInfo();
						gc.setId(c.getInt(contactID));
						gc.setGroupId(c.getString(groupid));
						gc.setName(c.getString(name));
						gc.setMemberCount(c.getInt(membercount));
						gc.setGroupType(c.getString(grouptype));
						gc.setUpdateTime(c.getString(updatetime));
						gc.setGroupFounder(c.getString(foundername));
						gc.setActiveShare(c.getInt(isactiveshare));
						gc.setAllowAddMember(c.getInt(isallowadd));
						gc.setMessageNotify(c.getInt(ismessagenotify));
						// A "private" group is kept only when gc.getGroupFounder() equals usernumber, and every
						// other type is kept. If gc.getGroupType() returns null this throws, the catch runs,
						// and the whole call returns null rather than a shorter list.
						if (!gc.getGroupType().equals("private") || gc.getGroupFounder().equals(usernumber)) {
							record.add(gc);
						}						
						c.moveToNext();
					}
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
	
	/**
	 * The selection is only GROUPID, so the count changes on the row of every user who holds this
	 * group.
	 */
	public static final boolean setMemberCount(Context context,String groupid,int membercount) {
		boolean result = true;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val= new ContentValues();
			val.put("MEMBERCOUNT", membercount);
			ContentProviderOperation update = ContentProviderOperation.newUpdate(uri)
					.withValues(val)
					.withSelection("GROUPID=? ", new String[] { groupid }).build();
			operations.add(update);
			ContentResolver cr = context.getContentResolver();
			// A batch that matches no rows still counts as success, so the method returns true for
			// an unknown group id.
			cr.applyBatch(provider.getAuthority(context), operations);
		} catch (Throwable e)  {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Writes one group row for userNumber plus one member row per entry in members, then starts a
	 * background thread with those members. Existing group rows are not removed, but existing
	 * member rows for the group id are.
	 */
	public static final boolean insertGroup(Context context, String userNumber, 
			GroupInfo groupinfo, List<GroupMember> members) {
		boolean result = true;
		List<GroupMember> needUpdateList = new ArrayList<GroupMember>();
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val = new ContentValues();
			val.put("USERNUMBER", 	userNumber);
			val.put("GROUPID", 		groupinfo.getGroupId());
			// An empty or null name is stored as SQL NULL, never as an empty string.
			if (TextUtils.isEmpty(groupinfo.getName())) {
				val.putNull("NAME");
			} else {
				val.put("NAME", 		groupinfo.getName());
			}
			
			val.put("GROUP_TYPE", 	groupinfo.getGroupType());
			// The stored count comes from the list, not from groupinfo.getMemberCount(): three
			// members store 3, and a null list stores 0.
			val.put("MEMBERCOUNT", 	members == null ? 0 : members.size());
			val.put("UPDATETIME", 	groupinfo.getUpdateTime());
			val.put("GROUPFOUNDER", 	groupinfo.getGroupFounder());
			val.put("ISACTIVESHARE", 	groupinfo.getActiveShare());
			val.put("ISALLOWADD", 	groupinfo.getAllowAddMember());
			val.put("ISMESSAGENOTIFY", 	groupinfo.getMessageNotify());
			
			ContentProviderOperation insert = ContentProviderOperation.newInsert(uri)
					.withValues(val).build();
			operations.add(insert);
			
			//插入所有成员
			GroupMemberProvider gmProvider = new GroupMemberProvider();
			uri = gmProvider.getContentUri(context);
			
			if ( members != null ) {
				for (GroupMember rec : members) {
					val = new ContentValues();
					
					val.put("GROUPID", groupinfo.getGroupId());
					val.put("MEMBERNUMBER", rec.getMemberNumber());
					val.put("ISCCUSER", rec.getTaldazoUser());
					if (TextUtils.isEmpty(rec.getMemberName())) {
						val.putNull("MEMBERNAME");
					} else {
						val.put("MEMBERNAME", rec.getMemberName());
					}
					val.put("PORTRAITURL", rec.getPortraitUrl());
					// CONTACTID starts at 0. The thread started below gets the same members, and
					// only the updateContactIds methods write a real id.
					val.put("CONTACTID", 0);
					insert = ContentProviderOperation.newInsert(uri)
							.withValues(val).build();
					operations.add(insert);
					needUpdateList.add(rec);
				}
			}
			// The old member rows are deleted right away, outside the batch. If the batch then
			// fails, they stay deleted, and a failed delete does not stop the batch from running.
			deleteGroupMembers(context, groupinfo.getGroupId());
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
			
			// The thread starts only after the batch has returned, and only when at least one
			// member row was queued.
			if(needUpdateList.size() > 0){
				new Thread(new ContactRefreshRunnable(context, needUpdateList))
				.start();
			}
			
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unlike setMemberCount, the selection includes USERNUMBER, so only this user's row for the
	 * group changes.
	 */
	public static final boolean setActiveShare(Context context,String number,String groupid,int active) {
		boolean result = true;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val= new ContentValues();
			val.put("ISACTIVESHARE", active);
			ContentProviderOperation update = ContentProviderOperation.newUpdate(uri)
					.withValues(val)
					.withSelection("GROUPID=? AND USERNUMBER=?", new String[] { groupid , number}).build();
			operations.add(update);
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
		} catch (Throwable e)  {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Writes one history row and files each member under the call id. It catches Exception rather
	 * than Throwable, so Errors reach the caller.
	 */
	public static final boolean insertGroupCall(Context context, String groupcallid, 
			String groupid, String groupname,String starttime,String duration,
			ArrayList<GroupMember> members) {
		boolean result = true;
		try {
			GroupCallHistoryProvider provider = new GroupCallHistoryProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val = new ContentValues();
			val.put("GROUPCALLID", 	groupcallid);
			val.put("GROUPID", 		groupid);
			val.put("GROUPNAME", 	groupname);
			
			val.put("STARTTIME", 	starttime);
			val.put("DURATION", 	duration);
			// With a null list MEMBERNUMBER is left out of the values, so the row gets whatever
			// the table defaults to.
			if(members != null)
				val.put("MEMBERNUMBER", 	members.size());
	
			ContentProviderOperation insert = ContentProviderOperation.newInsert(uri)
					.withValues(val).build();
			operations.add(insert);
			
			//插入所有成员
			GroupMemberProvider gmProvider = new GroupMemberProvider();
			uri = gmProvider.getContentUri(context);
			if ( members != null ) {
				for (GroupMember rec : members) {
					val = new ContentValues();
					
					// Because the call id is stored in the GROUPID column, getGroupCall can load
					// these members with getMembers(groupcallid).
					val.put("GROUPID", groupcallid);//groupcall id
					val.put("MEMBERNUMBER", rec.getMemberNumber());
					val.put("ISCCUSER", rec.getTaldazoUser());
					if (TextUtils.isEmpty(rec.getMemberName())) {
						val.putNull("MEMBERNAME");
					} else {
						val.put("MEMBERNAME", rec.getMemberName());
					}
					val.put("PORTRAITURL", rec.getPortraitUrl());
					val.put("CONTACTID", 0);
					insert = ContentProviderOperation.newInsert(uri)
							.withValues(val).build();
					operations.add(insert);
				}
			}
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Looks up a contact id for each number and updates the matching member rows of one group.
	 */
	public static boolean updateMemberContactIds(Context context, String groupId, List<String> memberNumbers) {
		boolean result = true;
		try {
			GroupMemberProvider cp = new GroupMemberProvider();
			Uri uri = cp.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// A null list skips the batch and still returns true. A list where no number resolves
			// runs an empty batch.
			if (memberNumbers != null) {
				for (String number : memberNumbers) {
					ContentValues val = new ContentValues();
					long contactID = ContactQueries.getContactIdByPhone(context, number);
					// Only a positive id is written. Numbers that find no contact keep their
					// current CONTACTID, which is 0 after any insert in this class.
					if (contactID > 0) {
						val.put("CONTACTID", contactID);
						ContentProviderOperation update = ContentProviderOperation
								.newUpdate(uri)
								.withValues(val)
								.withSelection("GROUPID=? AND MEMBERNUMBER=?",
										new String[] { groupId, number }).build();
						operations.add(update);
					}
				}
				ContentResolver cr = context.getContentResolver();
				cr.applyBatch(cp.getAuthority(context), operations);
			}
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * Adds member rows to an existing group without removing the rows already there, then writes
	 * the member count the caller passes in.
	 */
	public static final boolean insertMembers(Context context,String groupid,final List<GroupMember> members,int memberCount) {
		boolean result = true;
		List<GroupMember> needUpdateList = new ArrayList<GroupMember>();
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val = null;
			ContentProviderOperation insert = null;
			//插入所有成员
			GroupMemberProvider gmProvider = new GroupMemberProvider();
			uri = gmProvider.getContentUri(context);
			if ( members != null ) {
				for (GroupMember rec : members) {
					val = new ContentValues();
					
					val.put("GROUPID", groupid);
					val.put("MEMBERNUMBER", rec.getMemberNumber());
					val.put("ISCCUSER", rec.getTaldazoUser());
					if (TextUtils.isEmpty(rec.getMemberName())) {
						val.putNull("MEMBERNAME");
					} else {
						val.put("MEMBERNAME", rec.getMemberName());
					}
					val.put("PORTRAITURL", rec.getPortraitUrl());
					val.put("CONTACTID", 0);
					insert = ContentProviderOperation.newInsert(uri)
							.withValues(val).build();
					operations.add(insert);
					needUpdateList.add(rec);
				}
			}
			

			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
	
			
			// memberCount is taken as given, not added to or derived from members.size(). For
			// example, a group of 5 gaining 2 needs 7 passed in. The result of setMemberCount does
			// not change what this method returns.
			setMemberCount(context, groupid, memberCount);
			
			// The thread starts only when at least one member was queued, and after the batch and
			// the count update.
			if(!needUpdateList.isEmpty()){
				new Thread(new ContactReloadRunnable(context, needUpdateList))
				.start();
			}
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes the listed groups for one user only. A null or empty array returns false before any
	 * query runs.
	 */
	public static final boolean deleteGroups(Context context, String usernumber,String[] arr) {
		boolean result = false;
		if (arr == null) 
			return result;
		if (arr.length == 0)
			return result;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			
			StringBuilder onlyGid = new StringBuilder();
			StringBuilder where = new StringBuilder();
			List<String> args = new ArrayList<String>();
			
			where.append("USERNUMBER=? AND ");
			args.add(String.valueOf(usernumber));
			onlyGid.append("GROUPID");
			where.append("GROUPID");
			onlyGid.append(" IN (");
			where.append(" IN (");
			// Each id adds one placeholder. For {"a","b"} the clause becomes "USERNUMBER=? AND
			// GROUPID IN (?,?)" with args [usernumber, "a", "b"].
			for (int i=0;i<arr.length;i++) {
				if (i > 0) {
					onlyGid.append(",");
					where.append(",");
				}
				where.append("?");
				args.add(String.valueOf(arr[i]));
				onlyGid.append("'").append(arr[i]).append("'");
				
			}
			onlyGid.append(")");
			where.append(")");
			ContentResolver cr = context.getContentResolver();
			cr.delete(uri, where.toString(), args.toArray(new String[args.size()]));
			// Success means only that delete returned without throwing; deleting zero rows still
			// returns true.
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each member's own getGroupCode() supplies the GROUPID, so one list can update rows in
	 * several groups. A null list throws and gives false.
	 */
	public static final boolean updateContactIds(Context context,
			List<GroupMember> list) {
		boolean result = true;
		try {
			GroupMemberProvider cp = new GroupMemberProvider();
			Uri uri = cp.getContentUri(context);			
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();	
			
			for (GroupMember rec : list) {
				ContentValues val = new ContentValues();
				String number = rec.getMemberNumber();
				long contactID = ContactQueries.getContactIdByPhone(context, number);
				if (contactID > 0) {
					val.put("CONTACTID", contactID);
					ContentProviderOperation update = ContentProviderOperation
							.newUpdate(uri)
							.withValues(val)
							.withSelection("GROUPID=? AND MEMBERNUMBER=?",
									new String[] { rec.getGroupCode(), number }).build();
					operations.add(update);
				}
			}
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(cp.getAuthority(context), operations);
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same as getGroupByName, but matches on the group id. It maps only the first row and returns
	 * null when nothing matches or anything throws.
	 */
	public static GroupInfo getGroupById(Context context,String usernumber,String groupid) {
		GroupInfo record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupChatProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();
			String where = "USERNUMBER=? AND GROUPID=?";
			c = rs.query(uri, groupProjection, where, new String[]{usernumber,groupid}, null);
			if (c != null ) {
				if (c.moveToFirst()) {					
					// Retrieve corresponding columns.
					final int contactID 	= c.getColumnIndex("_id");
					final int groupid_temp= c.getColumnIndex("GROUPID");
					final int name    		= c.getColumnIndex("NAME");
					final int membercount 	= c.getColumnIndex("MEMBERCOUNT");
					final int updatetime 	= c.getColumnIndex("UPDATETIME");
					final int grouptype 	= c.getColumnIndex("GROUP_TYPE");
					final int foundername 	= c.getColumnIndex("GROUPFOUNDER");
					final int isactiveshare	= c.getColumnIndex("ISACTIVESHARE");
					final int isallowadd	= c.getColumnIndex("ISALLOWADD");
					final int ismessagenotify   = c.getColumnIndex("ISMESSAGENOTIFY");
					record = new GroupInfo();
					record.setId(c.getInt(contactID));
					record.setGroupId(c.getString(groupid_temp));
					record.setName(c.getString(name));
					record.setMemberCount(c.getInt(membercount));
					record.setUpdateTime(c.getString(updatetime));
					record.setGroupType(c.getString(grouptype));
					record.setGroupFounder(c.getString(foundername));
					record.setActiveShare(c.getInt(isactiveshare));
					record.setAllowAddMember(c.getInt(isallowadd));
					record.setMessageNotify(c.getInt(ismessagenotify));
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
	/**
	 * Returns the members filed under a group id, or under a call id for call history.
	 */
	public static List<GroupMember> getMembers(Context context,String groupId) {
		List<GroupMember> record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupMemberProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();		
			c = rs.query(uri, memberProjection, "GROUPID=?", new String[]{groupId}, null);
			if (c != null ) {
				if (c.moveToFirst()) {
					// Retrieve corresponding columns.
					final int contactID 	= c.getColumnIndex("_id");
					final int groupid 		= c.getColumnIndex("GROUPID");
					final int membername    = c.getColumnIndex("MEMBERNAME");
					final int membernumber 	= c.getColumnIndex("MEMBERNUMBER");
					final int isccuser 	= c.getColumnIndex("ISCCUSER");
					final int contactid 	= c.getColumnIndex("CONTACTID");
					final int portraiturl 	= c.getColumnIndex("PORTRAITURL");
					// The list exists only once there is at least one row, so a group with no
					// members gives null here, unlike getGroupsByUser, which gives an empty list.
					record = new ArrayList<GroupMember>();
					while (!c.isAfterLast()) {
						GroupMember gm = new GroupMember();
						gm.setGroupCode(c.getString(groupid));
						gm.setMemberName(c.getString(membername));
						gm.setMemberNumber(c.getString(membernumber));
						gm.setTaldazoUser(c.getInt(isccuser));
						gm.setContactId(c.getLong(contactid));
						gm.setPortraitUrl(c.getString(portraiturl));
						record.add(gm);
						c.moveToNext();
					}
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
	
	/**
	 * Updates the group's shared fields and, when members is non-null, replaces its whole member
	 * list. It then renames the group through ChatStore.
	 */
	public static final boolean updateGroup(Context context, String userNumber, 
			GroupInfo groupinfo, List<GroupMember> members) {
		boolean result = true;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val = new ContentValues();
			// With a null members list, neither MEMBERCOUNT nor the member rows are touched.
			if(members != null)
				val.put("MEMBERCOUNT", 	members.size());
			// Unlike insertGroup, an empty name is written as given instead of being turned into
			// NULL.
			val.put("NAME", 		groupinfo.getName());
			val.put("GROUP_TYPE", 	groupinfo.getGroupType());
			val.put("UPDATETIME", 	groupinfo.getUpdateTime());
			val.put("ISALLOWADD", 	groupinfo.getAllowAddMember());
			val.put("GROUPFOUNDER", 	groupinfo.getGroupFounder());
			
			// The selection is only GROUPID, so these fields change on every user's row for the
			// group.
			ContentProviderOperation update = ContentProviderOperation.newUpdate(uri)
					.withValues(val)
					.withSelection("GROUPID=?", new String[] { groupinfo.getGroupId() }).build();
			operations.add(update);
			
			// A null group type or founder throws here, before the batch runs, so nothing is
			// written and the method returns false.
			if(groupinfo.getGroupType().equals("private") && !groupinfo.getGroupFounder().equals(userNumber)){//如果是私有组并且不是组长，把聊天记录删除掉
				ChatStore.deleteGroupChat(context,userNumber,groupinfo.getGroupId());//删除要退出的群信息
			}

			if ( members != null ) {
				//插入所有成员
				GroupMemberProvider gmProvider = new GroupMemberProvider();
				uri = gmProvider.getContentUri(context);
				// The delete comes before the inserts in the same batch, so the new list replaces
				// the old one instead of adding to it.
				ContentProviderOperation delete = ContentProviderOperation.newDelete(uri)
						.withSelection("GROUPID=?"
								, 
								new String[] { groupinfo.getGroupId() }).build();
				operations.add(delete);
				
				for (GroupMember rec : members) {
					val = new ContentValues();
					
					val.put("GROUPID", groupinfo.getGroupId());
					val.put("MEMBERNUMBER", rec.getMemberNumber());
					if (TextUtils.isEmpty(rec.getMemberName())) {
						val.putNull("MEMBERNAME");
					} else {
						val.put("MEMBERNAME", rec.getMemberName());
					}
					val.put("ISCCUSER", rec.getTaldazoUser());
					// The member's own contact id is written, not the 0 used by the insert
					// methods.
					val.put("CONTACTID", rec.getContactId());
					val.put("PORTRAITURL", rec.getPortraitUrl());
					ContentProviderOperation insert = ContentProviderOperation.newInsert(uri)
							.withValues(val).build();
					operations.add(insert);
				}
			}
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
			// This runs only if applyBatch did not throw.
			ChatStore.updateGroupName(context, groupinfo.getGroupId(), groupinfo.getName());
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Deletes the listed member numbers from one group with a single delete call, then writes the
	 * caller's member count.
	 */
	public static final boolean removeMembers(Context context, String groupId,List<GroupMember> list,int memberCount) {
		boolean result = true;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			
			GroupMemberProvider gmProvider = new GroupMemberProvider();
			uri = gmProvider.getContentUri(context);
			
			if ( list != null && list.size() > 0) {
				StringBuilder sb = new StringBuilder();
				List<String> args = new ArrayList<String>();
				sb.append("GROUPID=?").append(" AND ");
				args.add(String.valueOf(groupId));
				sb.append("MEMBERNUMBER").append(" IN (");
				for (GroupMember rec : list) {
					sb.append("?");
					args.add(String.valueOf(rec.getMemberNumber()));
					sb.append(",");
				}
				// The loop adds a comma after every placeholder, and this removes the last one.
				// For two members the clause becomes "GROUPID=? AND MEMBERNUMBER IN (?,?)".
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
				
				ContentResolver cr = context.getContentResolver();
				cr.delete(uri, sb.toString(), args.toArray(new String[args.size()]));
			}
			// This runs even when the list is null or empty, so the count is always overwritten
			// with memberCount.
			setMemberCount(context, groupId, memberCount);
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Looks up one member of a group by number, returning null when there is no match or on error.
	 */
	public static GroupMember getMember(Context context,String groupId,String usernumber) {
		GroupMember record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupMemberProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();
			String where = "GROUPID=? AND MEMBERNUMBER=?";
			c = rs.query(uri, memberProjection, where, 
					new String[]{groupId,usernumber}, null);
			if (c != null ) {
				if (c.moveToFirst()) {					
					// Retrieve corresponding columns.
					final int contactID 	= c.getColumnIndex("_id");
					final int groupid 		= c.getColumnIndex("GROUPID");
					final int membername    = c.getColumnIndex("MEMBERNAME");
					final int membernumber 	= c.getColumnIndex("MEMBERNUMBER");
					final int isccuser 	= c.getColumnIndex("ISCCUSER");
					final int contactid 	= c.getColumnIndex("CONTACTID");
					final int portraiturl 	= c.getColumnIndex("PORTRAITURL");
					// Each row overwrites record, so if several rows match, the last one is
					// returned.
					while (!c.isAfterLast()) {
						GroupMember gm = new GroupMember();
						gm.setGroupCode(c.getString(groupid));
						gm.setMemberName(c.getString(membername));
						gm.setMemberNumber(c.getString(membernumber));
						gm.setTaldazoUser(c.getInt(isccuser));
						gm.setContactId(c.getLong(contactid));
						gm.setPortraitUrl(c.getString(portraiturl));
						record = gm;
						c.moveToNext();
					}
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
	
	/**
	 * insertGroup calls this before its batch to clear the group's existing member rows.
	 */
	public static final boolean deleteGroupMembers(Context context,String groupid) {
		boolean result = true;
		try {
			Uri uri = new GroupMemberProvider().getContentUri(context);
			ContentResolver cr = context.getContentResolver();
			String where = "GROUPID=?";
			cr.delete(uri, where, new String[]{groupid});		
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Loads one call-history row by call id and attaches its members, which are stored under the
	 * call id in the member table.
	 */
	public static GroupcallHistory getGroupCall(Context context,String groupcallid) {
		GroupcallHistory record = null;
		Cursor c = null;
		try {
			Uri uri = new GroupCallHistoryProvider().getContentUri(context);
			ContentResolver rs = context.getContentResolver();
			String where = "GROUPCALLID=?";
			c = rs.query(uri, groupCallProjection, where, new String[]{groupcallid}, null);
			if (c != null ) {
				if (c.moveToFirst()) {					
					// Retrieve corresponding columns.
					final int groupcallid_key 		= c.getColumnIndex("GROUPCALLID");
					final int groupid       		= c.getColumnIndex("GROUPID");
					final int groupname 	= c.getColumnIndex("GROUPNAME");
					final int starttime 	= c.getColumnIndex("STARTTIME");
					final int duration 	= c.getColumnIndex("DURATION");
					final int membernumber 	= c.getColumnIndex("MEMBERNUMBER");
					record = new GroupcallHistory();
					record.setGroucallId(c.getString(groupcallid_key));
					record.setGroupId(c.getString(groupid));
					record.setGroupName(c.getString(groupname));
					record.setStartTime(c.getString(starttime));
					record.setDuration(c.getString(duration));
					record.setMemberNumber(c.getInt(membernumber));
					// getMembers runs after the history fields are set, and gives null when the
					// call has no member rows.
					record.setMemberList(getMembers(context,groupcallid));
				}				
			}
		} catch (Throwable e) { 
			record = null;
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return record;
	}
		
	/**
	 * Like setActiveShare, this changes only the given user's row for the group.
	 */
	public static final boolean setMessageNotify(Context context,String number,String groupid,int messageNotify) {
		boolean result = true;
		try {
			GroupChatProvider provider = new GroupChatProvider();
			Uri uri = provider.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues val= new ContentValues();
			val.put("ISMESSAGENOTIFY", messageNotify);
			ContentProviderOperation update = ContentProviderOperation.newUpdate(uri)
					.withValues(val)
					.withSelection("GROUPID=? AND USERNUMBER=?", new String[] { groupid , number}).build();
			operations.add(update);
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(provider.getAuthority(context), operations);
		} catch (Throwable e)  {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Removes this user's group row, then calls ChatStore twice for the same user and group.
	 */
	public static final boolean leaveGroup(Context context,String number,String groupid) {
		boolean result = true;
		try {
			Uri uri = new GroupChatProvider().getContentUri(context);
			ContentResolver cr = context.getContentResolver();
			String where = "GROUPID=? AND USERNUMBER=?";
			// If the delete throws, neither ChatStore call runs and the method returns false.
			cr.delete(uri, where, new String[]{groupid,number});	
			
			ChatStore.deleteGroupChat(context,number,groupid);//删除要退出的群信息
			ChatStore.clearGroupChat(context,number,groupid);//清空消息列表
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

		
}
