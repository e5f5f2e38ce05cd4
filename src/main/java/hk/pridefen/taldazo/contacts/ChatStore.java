package hk.pridefen.taldazo.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.xmpp.MessageFileType;
import hk.pridefen.taldazo.xmpp.MessageOrientation;
import hk.pridefen.taldazo.xmpp.MessageType;
import hk.pridefen.taldazo.xmpp.SendStatus;
import hk.pridefen.taldazo.xmpp.XmppMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers over the chat tables: sessions (TB_IMCONTACTMSG, one row per user and peer or
 * group), one-to-one messages (TB_IMMESSAGELOG) and group messages (TB_GROUPMESSAGE). Every method
 * catches its own errors and prints the stack trace.
 */
public class ChatStore {

	private static final String ROSTER_SESSION = "cloudusernumber=? AND ROSTERNUMBER=? AND GROUPID IS NULL";
	private static final String GROUP_SESSION = "cloudusernumber=? AND GROUPID=?";

	/**
	 * The unread total's URI; the session table notifies it whenever an unread count changes.
	 */
	public static Uri getSessionUri(Context context) {
		return new ImUnreadCountProvider().getContentUri(context);
	}

	private static Uri messageUri(Context context, boolean group) {
		return group ? new GroupMessageProvider().getContentUri(context)
				: new ImMessageLogProvider().getContentUri(context);
	}

	public static int getUnreadCount(Context context, String user) {
		int count = 0;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(getSessionUri(context), null,
					"cloudusernumber=?", new String[] { user }, null);
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	public static void clearUnreadCount(Context context, int row) {
		ContentValues val = new ContentValues();
		val.put("UNREADMESSAGECOUNT", 0);
		update(context, ContactUris.getGroupUri(context), val, "_id=?", String.valueOf(row));
	}

	/**
	 * type is stored as the message type; key, when given, as the session's lookup key.
	 */
	public static void saveRosterMessage(Context context, String user, String key,
			XmppMessage message, int type, String peerName) {
		save(context, user, key, message, type, false, message.getOtherParty(), peerName);
	}

	public static void saveRosterMessages(Context context, String user, List<XmppMessage> messages) {
		for (XmppMessage message : messages) {
			saveRosterMessage(context, user, null, message, 0,
					ContactQueries.getContactName(context, message.getOtherParty()));
		}
	}

	public static void saveGroupMessage(Context context, String user, String key,
			XmppMessage message, String groupId, String groupName) {
		save(context, user, key, message, message.getType().getCode(), true, groupId, groupName);
	}

	public static void saveGroupMessages(Context context, String user, List<XmppMessage> messages) {
		for (XmppMessage message : messages) {
			GroupInfo info = GroupContactStore.getGroupById(context, user, message.getGroupId());
			saveGroupMessage(context, user, null, message, message.getGroupId(),
					info == null ? null : info.getName());
		}
	}

	/**
	 * Stores the message, gives it its row id, and updates or creates the session row. An incoming
	 * message adds one to the session's unread count.
	 */
	private static void save(Context context, String user, String key, XmppMessage message,
			int type, boolean group, String peer, String name) {
		try {
			ContentResolver rs = context.getContentResolver();
			ContentValues val = new ContentValues();
			val.put("cloudusernumber", user);
			val.put(group ? "GROUPID" : "ROSTERNUMBER", peer);
			val.put(group ? "GROUPNAME" : "ROSTERNAME", name);
			val.put("SENDER", message.getSender());
			val.put("RECEIVER", message.getReceiver());
			val.put("TITLE", message.getTitle());
			val.put("CONTENT", message.getContent());
			val.put("FILEPATH", message.getFilePath());
			val.put("ORIGINALFILEPATH", message.getOriginalFilePath());
			val.put("MESSAGETIME", message.getDate().getTime());
			if (message.getServerDate() != null) {
				val.put("SERVERMESSAGETIME", message.getServerDate().getTime());
			}
			val.put("ORIENTATION", message.getOrientation().name());
			val.put("FILETYPE", message.getFileType().getCode());
			val.put("MESSAGETYPE", type);
			val.put("SENDSTATUS", message.getSendStatus().getCode());
			val.put("DURATION", message.getDuration());
			val.put("AUDIOPLAYED", message.isNeedsSync() ? 1 : 0);
			val.put("AUDIOFILEPATH", message.getExtra());
			val.put("SERVERMESSAGEID", message.getServerMessageId());
			Uri row = rs.insert(messageUri(context, group), val);
			message.setId((int) ContentUris.parseId(row));

			Uri sessionUri = ContactUris.getGroupUri(context);
			String where = group ? GROUP_SESSION : ROSTER_SESSION;
			String[] args = new String[] { user, peer };
			int unread = -1;
			Cursor c = rs.query(sessionUri, new String[] { "UNREADMESSAGECOUNT" }, where, args, null);
			if (c != null) {
				if (c.moveToFirst()) {
					unread = c.getInt(0);
				}
				c.close();
			}
			val = new ContentValues();
			val.put("cloudusernumber", user);
			val.put(group ? "GROUPID" : "ROSTERNUMBER", peer);
			if (name != null) {
				val.put(group ? "GROUPNAME" : "ROSTERNAME", name);
			}
			if (key != null) {
				val.put("lookupkey", key);
			}
			val.put("LASTMESSAGE", message.getContent());
			val.put("LASTCHATTIME", message.getDate().getTime());
			val.put("UNREADMESSAGECOUNT", Math.max(unread, 0)
					+ (message.getOrientation() == MessageOrientation.IN ? 1 : 0));
			val.put("MESSAGELOGID", String.valueOf(message.getId()));
			val.put("DURATION", message.getDuration());
			val.put("FILETYPE", message.getFileType().getCode());
			val.put("MESSAGETYPE", type);
			val.put("TIME_STAMP", System.currentTimeMillis());
			if (unread < 0) {
				rs.insert(sessionUri, val);
			} else {
				rs.update(sessionUri, val, where, args);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * page counts from 1; each page holds the next size older messages, newest first.
	 */
	public static List<XmppMessage> loadRosterMessages(Context context, String user, String peer,
			int page, int size) {
		return load(context, false, "cloudusernumber=? AND ROSTERNUMBER=?", user, peer, page, size);
	}

	public static List<XmppMessage> loadGroupMessages(Context context, String user, String groupId,
			int page, int size) {
		return load(context, true, GROUP_SESSION, user, groupId, page, size);
	}

	private static List<XmppMessage> load(Context context, boolean group, String where,
			String user, String peer, int page, int size) {
		List<XmppMessage> list = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(messageUri(context, group), null, where,
					new String[] { user, peer }, "MESSAGETIME DESC,_id DESC");
			if (c != null) {
				list = new ArrayList<XmppMessage>();
				if (c.moveToPosition((page - 1) * size)) {
					do {
						XmppMessage m = new XmppMessage(MessageOrientation.valueOf(text(c, "ORIENTATION")),
								new Date(number(c, "MESSAGETIME")));
						m.setId((int) number(c, "_id"));
						if (number(c, "SERVERMESSAGETIME") > 0) {
							m.setServerDate(new Date(number(c, "SERVERMESSAGETIME")));
						}
						if (number(c, "READTIME") > 0) {
							m.setReadDateTime(new Date(number(c, "READTIME")));
						}
						if (group) {
							m.setGroupId(text(c, "GROUPID"));
						}
						m.setSender(text(c, "SENDER"));
						m.setReceiver(text(c, "RECEIVER"));
						m.setTitle(text(c, "TITLE"));
						m.setContent(text(c, "CONTENT"));
						m.setFilePath(text(c, "FILEPATH"));
						m.setOriginalFilePath(text(c, "ORIGINALFILEPATH"));
						m.setFileType(MessageFileType.fromCode((int) number(c, "FILETYPE")));
						m.setType(MessageType.fromCode((int) number(c, "MESSAGETYPE")));
						m.setSendStatus(SendStatus.fromCode((int) number(c, "SENDSTATUS")));
						m.setDuration((int) number(c, "DURATION"));
						m.setNeedsSync(number(c, "AUDIOPLAYED") != 0);
						m.setExtra(text(c, "AUDIOFILEPATH"));
						m.setServerMessageId(text(c, "SERVERMESSAGEID"));
						list.add(m);
					} while (list.size() < size && c.moveToNext());
				}
			}
		} catch (Throwable e) {
			list = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	private static long number(Cursor c, String column) {
		return c.getLong(c.getColumnIndex(column));
	}

	/**
	 * Stamps the chat's messages read and clears its unread count.
	 */
	public static void markRosterMessagesRead(Context context, String user, String peer) {
		markRead(context, false, user, peer);
	}

	public static void markGroupMessagesRead(Context context, String user, String groupId) {
		markRead(context, true, user, groupId);
	}

	private static void markRead(Context context, boolean group, String user, String peer) {
		ContentValues val = new ContentValues();
		val.put("READTIME", System.currentTimeMillis());
		update(context, messageUri(context, group), val, "cloudusernumber=? AND "
				+ (group ? "GROUPID" : "ROSTERNUMBER") + "=? AND READTIME IS NULL", user, peer);
		val = new ContentValues();
		val.put("UNREADMESSAGECOUNT", 0);
		update(context, ContactUris.getGroupUri(context), val, group ? GROUP_SESSION : ROSTER_SESSION,
				user, peer);
	}

	public static void deleteMessage(Context context, int id, boolean group, String groupId,
			String user, String peer) {
		delete(context, messageUri(context, group), "_id=? AND cloudusernumber=? AND "
				+ (group ? "GROUPID" : "ROSTERNUMBER") + "=?", String.valueOf(id), user,
				group ? groupId : peer);
	}

	/**
	 * Deletes the one-to-one (message type 0) messages with peer.
	 */
	public static void deleteRosterNormalMessages(Context context, String user, String peer) {
		delete(context, messageUri(context, false),
				"cloudusernumber=? AND ROSTERNUMBER=? AND MESSAGETYPE=0", user, peer);
	}

	public static void deleteRosterChat(Context context, String user, String peer) {
		delete(context, ContactUris.getGroupUri(context), ROSTER_SESSION, user, peer);
	}

	public static void deleteGroupChat(Context context, String user, String groupId) {
		delete(context, ContactUris.getGroupUri(context), GROUP_SESSION, user, groupId);
	}

	/**
	 * Deletes the group's messages; the session row stays.
	 */
	public static void clearGroupChat(Context context, String user, String groupId) {
		delete(context, messageUri(context, true), GROUP_SESSION, user, groupId);
	}

	/**
	 * Deletes the user's one-to-one session rows.
	 */
	public static void removeSessions(Context context, String user) {
		delete(context, ContactUris.getGroupUri(context), "cloudusernumber=? AND GROUPID IS NULL", user);
	}

	/**
	 * Deletes the user's group session rows.
	 */
	public static void clearSessions(Context context, String user) {
		delete(context, ContactUris.getGroupUri(context), "cloudusernumber=? AND GROUPID IS NOT NULL", user);
	}

	public static void deleteAllRosterMessages(Context context, String user) {
		delete(context, messageUri(context, false), "cloudusernumber=?", user);
	}

	/**
	 * Whether any message of the group is stored for the user.
	 */
	public static boolean hasGroupChat(Context context, String user, String groupId) {
		boolean found = false;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(messageUri(context, true), new String[] { "_id" },
					GROUP_SESSION, new String[] { user, groupId }, null);
			found = c != null && c.moveToFirst();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return found;
	}

	public static void updateGroupName(Context context, String groupId, String name) {
		ContentValues val = new ContentValues();
		val.put("GROUPNAME", name);
		update(context, ContactUris.getGroupUri(context), val, "GROUPID=?", groupId);
	}

	public static void markAudioPlayed(Context context, String msgId) {
		ContentValues val = new ContentValues();
		val.put("AUDIOPLAYED", 1);
		update(context, messageUri(context, false), val, "_id=?", msgId);
	}

	public static void updateAudioPath(Context context, String path, String msgId) {
		ContentValues val = new ContentValues();
		val.put("AUDIOFILEPATH", path);
		update(context, messageUri(context, false), val, "_id=?", msgId);
	}

	public static void updateGroupAudioPath(Context context, String path, String msgId) {
		ContentValues val = new ContentValues();
		val.put("AUDIOFILEPATH", path);
		update(context, messageUri(context, true), val, "_id=?", msgId);
	}

	private static void update(Context context, Uri uri, ContentValues val, String where, String... args) {
		try {
			context.getContentResolver().update(uri, val, where, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void delete(Context context, Uri uri, String where, String... args) {
		try {
			context.getContentResolver().delete(uri, where, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
