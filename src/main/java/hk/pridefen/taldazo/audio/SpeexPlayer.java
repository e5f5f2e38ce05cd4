/*
 * Plays Speex files. startPlay stops any current PlayThread and starts a new one. Its decoded PCM
 * goes through PlayerCallback as messages to PlayHandler on the speex_player HandlerThread, which
 * uses createTrack and writes to the AudioTrack. PlayThread claims and clears the shared playing
 * flag under a lock on this object.
 */
package hk.pridefen.taldazo.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.HandlerThread;

import hk.taldazo.common.log.Logger;

public class SpeexPlayer {

	private final PlaybackSource source;

	final PlayHandler handler;

	private String fileName;

	private PlayThread playThread;

	boolean playing = false;

	hk.taldazo.speex.DecodeCallback callback = new PlayerCallback(this);

	public SpeexPlayer(PlaybackSource source) {
		this.source = source;
		HandlerThread thread = new HandlerThread("speex_player");
		thread.start();
		handler = new PlayHandler(this, thread.getLooper());
	}

	synchronized AudioTrack createTrack(int sampleRate) {
		// A negative minimum buffer size is an AudioTrack error code, so no track is built and
		// null is returned.
		int min = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		Logger.info("SpeexPlayer", "sampleRate=" + sampleRate + ";minBufferSize="
				+ min);
		return min < 0 ? null
				: new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, min,
						AudioTrack.MODE_STREAM);
	}

	public void stop() {
		if (playThread != null) {
			// stopPlayback stops decoding only while playing is set.
			playThread.interrupt();
			playThread.stopPlayback();
			playThread = null;
		}

		fileName = null;

	}

	public void startPlay(String fileName) {
		stop();
		this.fileName = fileName;
		Logger.debug("RecordPlayThread", "startPlay fileName=" + fileName);
		try {
			playThread = new PlayThread(this, fileName);
			playThread.start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		Logger.debug("RecordPlayThread", "startPlay mPlayThread=" + playThread);
	}
}
