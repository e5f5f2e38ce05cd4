/*
 * Does Speex encoding on the recorder's handler thread, one message at a time. Message 0 opens a
 * SpeexEncoder on the path in obj, 1 encodes the short array in obj, and 2 closes the encoder and
 * drops it.
 */
package hk.pridefen.taldazo.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hk.taldazo.speex.SpeexEncoder;

class RecordHandler extends Handler {

	final SpeexRecorder recorder;

	private SpeexEncoder encoder;

	public RecordHandler(SpeexRecorder recorder, Looper looper) {
		super(looper);
		this.recorder = recorder;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) // createSpeexEncoder
		{
			String filePath = (String) msg.obj;
			// Cleared first so a failed open leaves no encoder, and message 1 chunks are ignored
			// until the next message 0.
			encoder = null;
			try {
				encoder = new SpeexEncoder(filePath);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else if (msg.what == 1) // writeSpeexEncoder
		{

			if (encoder != null) {
				short[] buffer = (short[]) msg.obj;
				try {
					encoder.encode(buffer, buffer.length);
				} catch (Throwable t) {
					t.printStackTrace();
				}

			}
		} else if (msg.what == 2) // releaseSpeexEncoder
		{

			if (encoder != null) {
				try {
					encoder.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				encoder = null;
			}
		}
	}
}
