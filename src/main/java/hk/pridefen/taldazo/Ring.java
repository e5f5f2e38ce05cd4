package hk.pridefen.taldazo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Ring test: plays a ring file, then echoes one second of the microphone back to the speaker.
 */
class Ring {
	private MediaPlayer player;

	void play(String path) {
		// A new ring replaces the one still playing.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void echo(int sampleRate) {
		short[] buffer = new short[sampleRate];
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
		recorder.startRecording();
		int read = recorder.read(buffer, 0, buffer.length);
		recorder.stop();
		recorder.release();
		if (read <= 0) {
			return;
		}
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, read * 2,
				AudioTrack.MODE_STREAM);
		track.play();
		track.write(buffer, 0, read);
		// In stream mode stop lets the written samples finish; they are given their length to play.
		track.stop();
		try {
			Thread.sleep(read * 1000L / sampleRate);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		track.release();
	}
}
