/*
 * Runs AudioTrack work on the player's handler thread. Message 0 builds and flushes a track at the
 * rate in arg1; message 1 writes arg1 samples from obj and plays.
 */
package hk.pridefen.taldazo.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayHandler extends Handler {

	private AudioTrack track;

	final SpeexPlayer player;

	public PlayHandler(SpeexPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) // createTrack
		{
			int trackSampleRate = msg.arg1;
			try {
				track = player.createTrack(trackSampleRate);
				// A null track from createTrack throws here and is caught, leaving track null so
				// later writes are dropped.
				track.flush();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else if (msg.what == 1) // writeTrack
		{
			short[] samples = (short[]) msg.obj;
			if (track != null) {
				track.write(samples, 0, msg.arg1);
				track.setStereoVolume(0.7F, 0.7F);
				track.play();
			}
		} else if (msg.what == 2)
		{

		}

	}
}
