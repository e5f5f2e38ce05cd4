/*
 * Mutable value object for one chat message. Fields are filled one by one through setters
 * (fillMessage does this for received packets) and read by the storage and listener code. Only
 * orientation is fixed at construction. date is the local time used for ordering and serverDate
 * the time sent by the server. Natural order follows date, and hasExpression caches its smiley
 * check until the content changes.
 */
package hk.pridefen.taldazo.xmpp;

import java.util.Date;

public class XmppMessage implements Comparable{
	/**
	 * Set by fillMessage from the packet's h() value; MessageIdTask passes it as a string to
	 * markAudioPlayed.
	 */
	private int id;
	private Date serverDate;
	final private MessageOrientation orientation;
	private String groupId;
	private String receiver;
	private String sender;
	private String title;
	private String content;
	private String filePath;
	private String originalFilePath;
	private MessageFileType fileType;
	/**
	 * Server-side id, which the single-message tasks report as read through MessageNetUtils.
	 */
	private String serverMessageId;
	private MessageType type;
	private int duration;
	private Date readDateTime;
	private boolean needsSync;
	private String extra;
	
	/**
	 * Boxed to allow a third state: null means not yet computed for the current content.
	 */
	private Boolean hasExpression;
	private SendStatus sendStatus = SendStatus.NONE;
	/**
	 * Local timestamp used by compareDate; for received messages it is the time the packet was
	 * handled.
	 */
	private Date date;

	/**
	 * date must be non-null for ordering, since compareDate calls compareTo on it.
	 */
	public XmppMessage(MessageOrientation orientation, Date date) {
		this.date = date;
		this.orientation = orientation;
	}

	public int getId() {
		return id;
	}
	
	public int compareDate(XmppMessage other){
		return this.date.compareTo(other.date);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFileType(MessageFileType fileType) {
		this.fileType = fileType;
	}

	public void setSendStatus(SendStatus sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setNeedsSync(boolean needsSync) {
		this.needsSync = needsSync;
	}

	/**
	 * For incoming messages this is the sender, which SingleMessageTask uses to look up the
	 * contact name.
	 */
	public String getOtherParty() {
		return this.orientation == MessageOrientation.OUT ? this.receiver : this.sender;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setServerDate(Date serverDate) {
		this.serverDate = serverDate;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setReadDateTime(Date readDateTime) {
		this.readDateTime = readDateTime;
	}

	/**
	 * Raw Comparable, so comparing against anything that is not an XmppMessage throws
	 * ClassCastException; equal dates compare as 0.
	 */
	@Override
	public int compareTo(Object another)
	{
		return compareDate((XmppMessage)another);
	}

	public String getSender() {
		return sender;
	}

	/**
	 * Clearing the cache makes the next hasExpression call scan the new content.
	 */
	public void setContent(String content) {
		this.content = content;
		this.hasExpression = null;
	}

	public String getTitle() {
		return title;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getContent() {
		return content;
	}

	public void setOriginalFilePath(String originalFilePath) {
		this.originalFilePath = originalFilePath;
	}

	public Date getDate() {
		return date;
	}

	public void setServerMessageId(String serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public MessageOrientation getOrientation() {
		return orientation;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getOriginalFilePath() {
		return originalFilePath;
	}

	public MessageFileType getFileType() {
		return fileType;
	}

	public MessageType getType() {
		return type;
	}

	public String getServerMessageId() {
		return serverMessageId;
	}

	public Date getServerDate() {
		return serverDate;
	}

	/**
	 * Media messages show their file path; all others, including MESSAGE, UNKNOW or a null file
	 * type, show their text content.
	 */
	public String getDisplayPath() {
		if (fileType == MessageFileType.GIF 
				|| fileType == MessageFileType.PHOTO 
				|| fileType == MessageFileType.VIDEO 
				|| fileType == MessageFileType.VOICE) {
			return this.filePath;
		}
		else {
			return this.content;
		}
	}
	
	/**
	 * Only MESSAGE texts are scanned. The first call runs SmileyHelper.containsSmiley and stores
	 * the result, and later calls reuse it until setContent clears it. Any other file type, or
	 * null, gives false without caching.
	 */
	public boolean hasExpression() {
		boolean result = false;
		if (this.fileType == MessageFileType.MESSAGE) {
			if (this.hasExpression != null) {
				result = this.hasExpression;
			}
			else {
				result = SmileyHelper.containsSmiley(this.content);
				this.hasExpression = result;
			}
		}
		return result;
	}
	
	public SendStatus getSendStatus() {
		return sendStatus;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public Date getReadDateTime() {
		return readDateTime;
	}

	public String getGroupId() {
		return groupId;
	}
	
	/**
	 * Lists most fields for logging; needsSync and extra are left out.
	 */
	@Override
	public String toString() {
		return "XMPPMessage [id=" + id + ", date=" + date + ", serverDate=" + serverDate + ", orientation="
				+ orientation + ", groupId=" + groupId + ",receiver=" + receiver + ", sender=" + sender + ", title=" + title
				+ ", content=" + content + ", filePath=" + filePath + ", originalFilePath=" + originalFilePath
				+ ", fileType=" + fileType + ", serverMessageId=" + serverMessageId + ", type=" + type
				+ ", duration=" + duration + ", mReadDateTime=" + readDateTime + ", sendStatus=" + sendStatus
				+ ", hasExpression=" + hasExpression + "]";
	}

	public boolean isNeedsSync() {
		return needsSync;
	}

	public String getExtra() {
		return extra;
	}
}
