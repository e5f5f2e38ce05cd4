package hk.taldazo.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A short recording written by SpeexEncoder (Ogg Speex) decodes back to PCM of the same length. */
public class SpeexRoundTripTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encodedRecordingDecodesToTheSameLength() throws Exception {
		File file = new File(folder.getRoot(), "voice.spx");
		SpeexEncoder encoder = new SpeexEncoder(file.getPath());
		short[] frame = new short[160];
		for (int n = 0; n < 50; n++) {
			for (int i = 0; i < frame.length; i++)
				frame[i] = (short) (8000 * Math.sin((n * 160 + i) * 2 * Math.PI * 440 / 8000));
			encoder.encode(frame, frame.length);
		}
		encoder.close();

		final int[] got = new int[2];
		SpeexDecoder decoder = new SpeexDecoder(file, new DecodeCallback() {
			public void onPrepared(int sampleRate) {
				got[0] = sampleRate;
			}

			public void onDecoded(short[] pcm, int size) {
				got[1] += size;
			}
		});
		decoder.prepare();
		decoder.decode();
		decoder.release();
		assertEquals(8000, got[0]);
		assertEquals(50 * 160, got[1]);
		assertTrue(file.length() < 50 * 160 * 2 / 4);
	}
}
