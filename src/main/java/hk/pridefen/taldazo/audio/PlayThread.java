/*
 * Plays one Speex file on its own thread. It waits until the shared player.playing flag is free
 * and claims it under the player's lock. It then decodes through a SpeexDecoder whose callback
 * feeds PlayHandler, releases the decoder and clears the flag.
 */
package hk.pridefen.taldazo.audio;

import hk.taldazo.common.log.Logger;

import java.io.File;

class PlayThread extends Thread {

	final SpeexPlayer player;

	private final hk.taldazo.speex.SpeexDecoder encoder;

	private final String fileName;

	public PlayThread(SpeexPlayer player, String fileName) {
		super();
		this.player = player;
		this.fileName = fileName;
		encoder = new hk.taldazo.speex.SpeexDecoder(new File(this.fileName), player.callback);
	}

	public void stopPlayback() {
		Logger.debug("RecordPlayThread", "stop()");
		if (player.playing) {
			encoder.stop();
		}
	}

	public synchronized void run() {

		try {
			// Polls every 100 ms until the previous thread clears playing; an interrupt ends the
			// wait early and the flag is set below regardless.
			while (true) {
				synchronized (player) {
					if (!player.playing) {
						player.playing = true;
						break;
					}
				}
				Logger.debug("RecordPlayThread", "playing=" + player.playing);
				// wait for the previous playback to finish
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		player.playing = true;

		Logger.debug("RecordPlayThread", "start playing=" + player.playing);

		try {
			encoder.prepare();
			encoder.decode();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			encoder.release();
		}
		synchronized (player) {
			player.playing = false;
		}
		Logger.info("RecordPlayThread", "stop playing=" + player.playing);
	}
}
