/*
 * Plays one voice message at a time for the chat list, giving itself to SpeexPlayer as its
 * playback source. loadMessage stops whatever is current, records the new message and picks a
 * source: outgoing messages play their file path; incoming ones play a local copy named in the
 * extra if it exists, else an http URL is downloaded by FileDownloadTask into an audio directory,
 * and any other path plays directly. Each played message also gets a one-time MessageIdTask on its
 * own thread. stop clears the current message, cancels a pending download and stops the player.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import hk.taldazo.common.util.FileHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.audio.PlaybackSource;
import hk.pridefen.taldazo.audio.SpeexPlayer;

public class VoiceMessageLoader implements PlaybackSource {

    final Context context;
    private static final String externalStoragePath = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Null when nothing is loaded; stop uses it to decide whether there is anything to stop.
     */
    private final AtomicReference<XmppMessage> currentMessage = new AtomicReference<XmppMessage>();
    private final SpeexPlayer player;
    private final ChatMessageAdapter messageStore;
    FileDownloadTask downloadTask;

    public VoiceMessageLoader(Context context, ChatMessageAdapter store) {
        this.context = context;
        this.messageStore = store;
        player = new SpeexPlayer(this);
    }

    private void startTaskIfIdle(XmppMessage message) {
        // The flag is set before the thread starts, so replaying the same message starts no second
        // task.
        if (!message.isNeedsSync()) {
            message.setNeedsSync(true);
            new Thread(new MessageIdTask(this, message)).start();
        }
    }

    void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    final void playFile(String fname) {
        try {
            // Errors are printed, not thrown, so loadMessage still returns true.
            player.startPlay(fname);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String createTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public XmppMessage getCurrentMessage() {
        return currentMessage.get();
    }

    public synchronized boolean loadMessage(XmppMessage message, ImageView view) {
        boolean changed = currentMessage.get() != null;
        if (changed) {
            stop();
        }
        boolean playStarted = false;
        currentMessage.set(message);
        if (message.getOrientation() == MessageOrientation.OUT) {
            // 发送消息
            playFile(message.getFilePath());
            startTaskIfIdle(message);
            playStarted = true;
        } else {
            // 接收消息
            String localPath = message.getExtra();
            // The extra holds the path of an earlier download; an empty or vanished path falls
            // through to the URL below.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                playFile(localPath);
                startTaskIfIdle(message);
                playStarted = true;
            }
            if (!playStarted) {
                String url = message.getFilePath();
                if (url.startsWith("http")) {
                    String audioDirectory = null;
                    // External storage gives an audio folder under the app name there; otherwise
                    // the app's private files directory is used.
                    if (FileHelper
                            .isExternalStorageAvailable(context, false)) {
                        String storageDir = context
                                .getString(R.string.app_name);
                        audioDirectory = externalStoragePath + "/" + storageDir
                                + "/audio/";
                    } else {
                        audioDirectory = context.getFilesDir() + "/audio/";
                    }
                    File ad = new File(audioDirectory);
                    if (!ad.exists()) {
                        ad.mkdirs();
                    }
                    // The name is the current time to the second plus a random id, so two messages
                    // in the same second get their own files. Normally a download starts.
                    String fileName = createTimestamp() + "_" + UUID.randomUUID() + ".spx";
                    String path = audioDirectory + fileName;
                    if (new File(path).exists()) {
                        // 已经下载
                        playFile(path);
                        // Storing the path makes the next load of this message take the local
                        // branch above.
                        message.setExtra(path);
                        startTaskIfIdle(message);
                    } else {
                        // 异步下载
                        downloadTask = new FileDownloadTask(this, message, url,
                                path);
                        downloadTask.execute();
                    }
                } else {
                    playFile(url);
                    startTaskIfIdle(message);
                }
            }
        }
        return true;
    }

    public void stop() {
        XmppMessage message = currentMessage.get();
        if (message != null) {
            // Cleared first, so getCurrentMessage returns null once stop begins.
            currentMessage.set(null);
            if (downloadTask != null) {
                // cancel(true) may interrupt the running download.
                downloadTask.cancel(true);
                downloadTask = null;
            }
            player.stop();
        }
    }
}
