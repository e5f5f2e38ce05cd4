/*
 * Records microphone audio to a timestamped .spx file using two threads. run reads PCM from an
 * AudioRecord on its own thread and posts copies as messages to RecordHandler, which encodes them
 * on the speex_recoder HandlerThread. startRecording starts that thread and raises the recording
 * flag it waits for on lock. stopRecording interrupts and forgets the thread and clears the flag.
 * run closes the encoder by posting message 2.
 */
package hk.pridefen.taldazo.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import hk.taldazo.common.util.FileHelper;
import hk.pridefen.taldazo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeexRecorder implements Runnable {

	/**
	 * createRecord tries these rates, encodings and channel layouts in nested order, at most 4 x 2
	 * x 2 = 16 attempts. The first initialized one wins, so 8000 Hz, 16-bit mono is preferred.
	 */
	private static final int[] SAMPLE_RATES = { 8000, 11025, 22050, 44100 };

	private static final short[] ENCODINGS = { AudioFormat.ENCODING_PCM_16BIT,
			AudioFormat.ENCODING_PCM_8BIT };

	private static final short[] CHANNEL_CONFIGS = {
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.CHANNEL_IN_STEREO };

	private volatile boolean recording;

	private final Object lock = new Object();

	private String storageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	private final Handler handler;

	private String filePath;

	private Thread recordThread = null;

	private Context context;

	/**
	 * Makes sure the audio directory exists: under app_name on external storage when present,
	 * otherwise under the app's files directory.
	 */
	public SpeexRecorder(Context context2) {
		this.context = context2;
		String appName;
		String path;
		File file;
		if (FileHelper.hasExternalStorage(context, false)) {
			appName = context2.getString(R.string.app_name);
			path = storageDir + "/" + appName + "/" + "audio/";
			file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			path = context2.getFilesDir() + "/" + "audio/";
			file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		HandlerThread thread = new HandlerThread("speex_recoder");
		thread.start();
		handler = new RecordHandler(this, thread.getLooper());
	}

	private String createFileTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
	}

	public String getFileName() {
		// Set by each run, so this is null before the first recording starts and holds the latest
		// path afterwards.
		return filePath;
	}

	public AudioRecord createRecord() {

		for (int rate : SAMPLE_RATES) {
			for (short audioFormat : ENCODINGS) {
				for (short mConfig : CHANNEL_CONFIGS) {
					try {
						int min = AudioRecord.getMinBufferSize(rate, mConfig,
								audioFormat);
						if (min != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate,
									mConfig, audioFormat, min);
			
							// 1 is AudioRecord.STATE_INITIALIZED; other instances are released
							// before the next attempt.
							if (recorder.getState() == 1) {
								return recorder;
							}
							recorder.release();
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public void startRecording() {
		recordThread = new Thread(this);
		recordThread.start();
		recording = true;
		synchronized (lock) {
			lock.notify();
		}
	}

	public void stopRecording() {
		if (recordThread != null) {
			try {
				recordThread.interrupt();
				recordThread = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		recording = false;
	}

	/**
	 * Synchronized on this recorder, so a second recording thread blocks here until the previous
	 * run returns.
	 */
	public synchronized void run() {

		AudioRecord recorder = null;

		String appName;
		String path;
		File file;
		if (FileHelper.hasExternalStorage(context, false)) {
			appName = context.getString(R.string.app_name);
			path = storageDir + "/" + appName + "/" + "audio/";
			file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			filePath = path + createFileTimestamp() + ".spx";
		} else {
			path = context.getFilesDir() + "/" + "audio/";
			filePath = path + createFileTimestamp() + ".spx";
		}

		try {
		
			// Posted before waiting so the file is opened on the handler thread while this thread
			// waits to start.
			Message msg = handler.obtainMessage(0);
			msg.obj = filePath;
			this.handler.sendMessage(msg);

			synchronized (lock) {
				while (!this.recording) {
					try {
						this.lock.wait();
					} catch (InterruptedException e) {
						// An interrupt from stopRecording leaves through the catch below, after
						// which message 2 is still posted.
						throw new IllegalStateException("Wait() interrupted!",
								e);
					}
				}
			}

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			// At 8000 Hz, 160 samples are 20 ms of audio per read.
			short[] buffer = new short[160];

			recorder = createRecord();
			if (recorder == null) {
				// No usable configuration: close the encoder now; returning skips the final
				// message 2 below.
				handler.sendEmptyMessage(2);
				return;
			}
			recorder.startRecording();
			// Ends when recording is cleared, when this thread is no longer the current
			// recordThread, or on interrupt.
			while ((recording) && (recordThread == Thread.currentThread())
					&& (!Thread.currentThread().isInterrupted())) {
				int numberRead = recorder.read(buffer, 0, buffer.length);
				if (numberRead == AudioRecord.ERROR_INVALID_OPERATION)
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				if (numberRead == AudioRecord.ERROR_BAD_VALUE) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				}

				if (numberRead == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				}

				if (numberRead > 0) {
					// Copied because buffer is reused by the next read while the handler thread
					// may still be encoding this chunk.
					short[] bytes = new short[numberRead];
					System.arraycopy(buffer, 0, bytes, 0, numberRead);
					Message msg1 = handler.obtainMessage(1);
					msg1.obj = bytes;
					handler.sendMessage(msg1);
				}
			}
			recorder.stop();
			recorder.release();
			// already released, nothing left to clean up
			recorder = null;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Clears the field only if it still refers to this thread, so a newer recording thread
			// stays stored.
			if (this.recordThread == Thread.currentThread()) {
				this.recordThread = null;
			}
			// Non-null only when an exception escaped after createRecord returned a recorder.
			if (recorder != null) {
				try {
					recorder.stop();
					recorder.release();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}

		// Queued after every chunk message on the same looper, so all chunks are encoded before
		// the encoder closes.
		handler.sendEmptyMessage(2);
	}

}
