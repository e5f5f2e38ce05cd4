/*
 * Supplies the rows of a chat list. Each message is bound into an incoming or an outgoing row
 * layout, chosen by its orientation, and the row shows an avatar, an optional sender name, a
 * timestamp and one content kind: voice, photo or text. Every row shares one click listener and
 * one long-click listener, which find their message through view tags that bindView sets. Playback
 * state lives in playbackController and loadTask: startPhotoLoad starts one playback at a time and
 * stopPlayback clears it. Two caches keyed by sender id hold group display names and avatar URLs,
 * and a background task fills in a name the cache lacks.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.common.util.DateUtils;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.LinphoneManager;

class ChatMessageAdapter extends BaseAdapter
{
	final MessageHandler voicePlayer;


    boolean playing = false;
	/**
	 * Maps sender id to display name for group rows. bindView reads it and starts a
	 * LoadDisplayNameTask when the entry is missing or empty.
	 */
	final Map<String, String> displayNames = new HashMap<String, String>();
    /**
     * Maps sender id to avatar URL for group rows. A missing or empty entry makes bindView fall
     * back to the contact-photo lookup by sender id.
     */
    final Map<String, String> avatarUrls = new HashMap<String, String>();
	private final String peerId;
	private String peerAvatarPath;
	final Activity activity;
	private final List<XmppMessage> messages;
	private final int thumbSize;
	final MessageActionListener callback;
	final boolean loadOnStart;
     String localName;
	private final int bubbleMaxWidth;
    private int sessionType;
	/**
	 * Holds the message being played. getPlayingMessage and startPhotoLoad read its current
	 * message, and stopPlayback stops it.
	 */
	final VoiceMessageLoader playbackController;
	private final ImageLoader imageLoader;
    private final DisplayImageOptions photoOptions;
    private final DisplayImageOptions avatarOptions;
    private int fallbackAvatarId;	
	
	final String sessionId;
    /**
     * Non-null while a playback task is pending. startPhotoLoad will not start another until
     * stopPlayback cancels this one and sets it back to null.
     */
    VoicePlayTask loadTask = null;
	
	/**
	 * One listener is shared by every row and tells rows apart only through the view tags set in
	 * bindView, so each bind must reset those tags.
	 */
	View.OnClickListener clickListener = new MessageClickListener(this);
	private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
	
	public ChatMessageAdapter(Activity activity,boolean activateSensor,List<XmppMessage> messages, String peerId,String sessionId,int sessionType, String localName,MessageActionListener listener)
	{
		this.activity = activity;
		this.messages = messages;
		this.loadOnStart = activateSensor;
		this.peerId = peerId;
		this.sessionId = sessionId;
		this.localName = localName;
		this.callback = listener;
		// This 5 dip size is passed to both image displayers built below.
		this.thumbSize = MessageHelper.dipToPx(activity, 5);
		this.sessionType = sessionType;
		this.bubbleMaxWidth = MessageHelper.dipToPx(activity, 140);
		this.voicePlayer = new MessageHandler(this.activity, this);
		this.playbackController = new VoiceMessageLoader(this.activity, this);
		this.imageLoader = ImageLoaderHelper.getImageLoader(this.activity);
        this.photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_failed).showImageForEmptyUri(R.drawable.ic_failed).showImageOnFail(R.drawable.ic_failed).cacheInMemory(true).cacheOnDisk(true).displayer(new ChatImageDisplayer(this, thumbSize)).build();
        this.avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_default_avatar).showImageOnFail(R.drawable.ic_default_avatar).cacheInMemory(true).cacheOnDisk(true).displayer(new ChatImageDisplayer(this, thumbSize)).build();

        // The portrait URL is looked up once here, so a later portrait change is not seen by
        // bindView while this adapter lives.
        this.peerAvatarPath = UserInfoStore.queryPortraitThumbnailUrl(this.activity, this.peerId);
		// When loadOnStart is set, a background task for this session is started during
		// construction.
		if (this.loadOnStart)
		{
			new LoadGroupMembersTask(this, sessionId).execute(new Void[0]);
		}

	}
	
	private View getIncomingView(XmppMessage msg, int position, View convertView)
	{
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.list_item_chat_msg_in, null);
		}
		bindView(msg, position, convertView);
		return convertView;
	}

	/**
	 * Starts playback of msg only when no message is current and no task is pending, so at most
	 * one task runs at a time. A call made while one is active is ignored and gives no feedback.
	 */
	final void startPhotoLoad(XmppMessage msg, ImageView contentView)
	{
		if ((this.playbackController.getCurrentMessage() == null) && (this.loadTask == null))
		{
			this.playbackController.loadMessage(msg, contentView);
			this.loadTask = new VoicePlayTask(this, contentView, msg);
			this.loadTask.execute(new Void[0]);
		}
	}

	private View getOutgoingView(XmppMessage msg,int position ,View convertView)
	{
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.list_item_chat_msg_out, null);
		}
		bindView(msg, position, convertView);
		return convertView;
	}

	/**
	 * Switches the Linphone audio route and the core's speaker flag together so the two stay in
	 * agreement.
	 */
	final void setSpeakerOn(boolean on)
	{
		if (on)
		{
			LinphoneManager.getInstance().routeAudioToSpeaker();
		} else
		{
			LinphoneManager.getInstance().routeAudioToReceiver();
		}
		LinphoneManager.getLc().enableSpeaker(on);
	}
	
	/**
	 * Rows are recycled, so each call resets every view whose state depends on the message: it
	 * clears the image, resets the avatar to the default, and replaces tags and listeners.
	 */
	private void bindView(XmppMessage msg,int position,View convertView)
	{
		TextView timestampView = ((TextView) convertView.findViewById(R.id.chat_tv_timestamp));
		ImageView contentImagView = ((ImageView) convertView.findViewById(R.id.chat_iv_content));
		contentImagView.setImageBitmap(null);
		ImageView voiceView = ((ImageView) convertView.findViewById(R.id.chat_iv_voice));
		TextView textView = ((TextView) convertView.findViewById(R.id.chat_tv_text));
		TextView voiceLengthView = ((TextView) convertView .findViewById(R.id.voice_length));
		ImageView avatarView = ((ImageView) convertView.findViewById(R.id.iv_user_avatar));
		ImageView voiceReadStatusView = ((ImageView) convertView.findViewById(R.id.msg_status));
		TextView displayName = ((TextView) convertView.findViewById(R.id.tv_display_name));

		avatarView.setImageResource(R.drawable.ic_default_avatar);
		
    	
    	// 头像
		if (msg.getOrientation() == MessageOrientation.OUT)
		{
			// Avatar sources are tried in order: the portrait path, then fallbackAvatarId when it
			// is positive, then a lookup by peerId. If all of them are empty, the default avatar
			// set above stays.
			if(TextUtils.isEmpty(peerAvatarPath)){
				if(fallbackAvatarId > 0){
					ImageLoaderHelper.displayContactPhotoById(activity, avatarView, fallbackAvatarId);
				} else {
					if(!TextUtils.isEmpty(peerId)){
						ImageLoaderHelper.displayContactPhotoByFilter(activity, avatarView, peerId);
					}
				}
			} else {
				ImageLoaderHelper.displayImage(activity, avatarView, peerAvatarPath);
			}
			avatarView.setTag(msg);
			avatarView.setOnClickListener(clickListener);
			
			//发送失败
			ImageView retryButton = ((ImageView) convertView.findViewById(R.id.msg_retry));
			// Only failed sends get a retry tag and listener. The else branch clears them so a
			// recycled row cannot retry a different message.
			if (msg.getSendStatus() == SendStatus.FAILED){
				retryButton.setTag(msg);
				retryButton.setVisibility(View.VISIBLE);
				retryButton.setOnClickListener(clickListener);
			}else{
				retryButton.setTag(null);
				retryButton.setVisibility(View.GONE);
				retryButton.setOnClickListener(null);
			}
			if(voiceReadStatusView != null){
				voiceReadStatusView.setVisibility(View.GONE);
			}
			
			displayName.setVisibility(View.GONE);

		} else
		{
			String userId = msg.getSender();
			avatarView.setTag(msg);
			avatarView.setOnClickListener(clickListener);
			// Group messages use the cached avatar URL when there is one. Other incoming messages
			// always look up the contact photo by sender id.
			if(msg.getType()==MessageType.GROUPRECV){
				 final String avatarUrl = avatarUrls.get(userId);
                 if (TextUtils.isEmpty(avatarUrl)){
                 	ImageLoaderHelper.displayContactPhotoByFilter(activity, avatarView, userId);
                 } else {
                 	this.imageLoader.displayImage(avatarUrl, avatarView, this.avatarOptions);
                 }
			} else {
				ImageLoaderHelper.displayContactPhotoByFilter(activity, avatarView, userId);
			}
			
			if(voiceReadStatusView != null){
				voiceReadStatusView.setVisibility(View.GONE);
			}
			// Names show only on group messages. While the cache lacks the sender, each bind
			// starts a new LoadDisplayNameTask that is given this row's name and avatar views.
			if(msg.getType()==MessageType.GROUPRECV){
				displayName.setVisibility(View.VISIBLE);
				final String localName = displayNames.get(userId);
				if (TextUtils.isEmpty(localName))
				{
					new LoadDisplayNameTask(this, activity, userId, displayName, avatarView).execute(new Void[0]);
				} else{
					displayName.setText(localName);
				}
			}
			
		}
		voiceLengthView.setVisibility(View.GONE);

		//时间
		if (position >= 1 && (messages.get(position - 1))!=null)
		{
			Date currentTime = msg.getServerDate();
			Date lastTime = messages.get(position - 1).getServerDate();
			if ((currentTime == null) || (lastTime == null)){
				// keep the current visibility
			} else if ((currentTime.getTime() - lastTime.getTime()) < 60000){
				timestampView.setVisibility(View.GONE);
			} else {
				timestampView.setVisibility(View.VISIBLE);
			}
			
		} else {
			timestampView.setVisibility(View.VISIBLE);
		}
		
		// The text prefers the server date and falls back to the local send date. With neither
		// date present, the timestamp is hidden even when the gap check showed it.
		Date date = msg.getServerDate();
		Date dateSend = msg.getDate();
		if (msg.getServerDate() != null)
		{
			timestampView.setText(DateUtils.formatDate(date));
		} else if (dateSend != null){
			timestampView.setText(DateUtils.formatDate(dateSend));
		} else {
			timestampView.setVisibility(View.GONE);
		}

		MessageFileType contentType = msg.getFileType();
		if (contentType == MessageFileType.VOICE)
		{
			textView.setVisibility(View.GONE);
			contentImagView.setVisibility(View.GONE);
			voiceLengthView.setVisibility(View.VISIBLE);
			// The duration is capped at 60, and the bubble is 60 dip plus 5 dip per unit, capped
			// at 150 dip. A duration of 10 gives 110 dip, and 18 already reaches 150, so every
			// longer message shows the same width.
			int size = msg.getDuration();
			if (size > 60){
				size = 60;
			}
			voiceLengthView.setText(String.valueOf(size) + "''");
			int width = 60 + size * 5;
			if (width > 150){
				width = 150;
			}
			int dim = MessageHelper.dipToPx(activity, width);
			ViewGroup.LayoutParams params = voiceView.getLayoutParams();
			params.width = dim;
			voiceView.setLayoutParams(params);
			voiceView.requestLayout();
			voiceView.setVisibility(View.VISIBLE);
			// Click handlers read the message under key chat_tv_text and the unread marker view
			// under key msg_status.
			voiceView.setTag(R.id.chat_tv_text, msg);
			ImageView unReadView = ((ImageView) convertView.findViewById(R.id.msg_status));
			if (unReadView != null){
				// The marker shows when the message does not need sync and is hidden when it does.
				unReadView.setVisibility(msg.isNeedsSync() ? View.GONE : View.VISIBLE);
			}
			voiceView.setTag(R.id.msg_status, unReadView);
			voiceView.setOnClickListener(clickListener);
			voiceView.setOnLongClickListener(longClickListener);
		} else if (contentType == MessageFileType.PHOTO)
		{
			textView.setVisibility(View.GONE);
			voiceView.setVisibility(View.GONE);
			contentImagView.setVisibility(View.VISIBLE);
			contentImagView.setTag(R.id.chat_tv_text, msg);
			contentImagView.setOnLongClickListener(longClickListener);
			// The failure drawable stays until the loader delivers the image. Setting it also
			// removes a recycled row's old photo.
			contentImagView.setImageResource(R.drawable.ic_failed);
			String content = msg.getFilePath();
            if (!TextUtils.isEmpty(content)){
            	if(content.startsWith("http")){
            	  this.imageLoader.displayImage(content, contentImagView, this.photoOptions);
            	} else {
            	  String fileUri = "file://" + content;
            	  this.imageLoader.displayImage(fileUri, contentImagView, this.photoOptions);
            	}
            }
            // The tag read on tap holds the original file path when one exists, otherwise the same
            // path that was used for display.
            if (!TextUtils.isEmpty(msg.getOriginalFilePath())){
            	contentImagView.setTag(R.id.chat_iv_content, msg.getOriginalFilePath());
            } else {
            	contentImagView.setTag(R.id.chat_iv_content, content);
            }
			contentImagView.setOnClickListener(clickListener);
		} else {
			textView.setOnLongClickListener(longClickListener);
			textView.setTag(R.id.chat_tv_text, msg);
			textView.setVisibility(View.VISIBLE);
			textView.setText(msg.getContent());
			voiceView.setVisibility(View.GONE);
			contentImagView.setVisibility(View.GONE);
			String text = msg.getContent();
			textView.setText(text);
			// Messages flagged as having expressions get smiley image spans, and the others show
			// their raw content.
			if (msg.hasExpression()){
				textView.setText(SmileyHelper.buildSmileySpannable(activity, text));
			} else {
				textView.setText(text);
			}
		}
	}


	public XmppMessage getPlayingMessage()
	{
		return this.playbackController.getCurrentMessage();
	}
	
	public void setPlaying(boolean isPlaying)
    {
      playing = isPlaying;		
    }

	/**
	 * Also cancels and clears the pending task, which lets startPhotoLoad start again.
	 */
	public void stopPlayback()
	{
		this.playbackController.stop();
		if (this.loadTask != null)
		{
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	
	
	@Override
	public int getCount()
	{
	    return messages.size();
	}
	
	@Override
	public Object getItem(int position)
	{
        return this.messages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions serve as ids, so an item's id changes when messages are inserted above it.
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// The view type is the orientation ordinal, which matches getViewTypeCount. As a result,
		// ListView only passes getView a recycled row of the same orientation and layout.
		return this.messages.get(position).getOrientation().ordinal();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	   XmppMessage msg = messages.get(position);
		if (msg.getOrientation() == MessageOrientation.OUT){
			return getOutgoingView(msg,position, convertView);
		} else {
			return getIncomingView(msg, position, convertView);
		}
	}
	
	
	@Override
	public int getViewTypeCount()
	{
		return MessageOrientation.values().length;
	}

	static int[] emptyIds = {};

	static int[] placeholderIcons = { R.drawable.ic_no_identity,R.drawable.ic_no_member,
			R.drawable.chat_voice_playing,R.drawable.ic_friend_default_avatar };
}
