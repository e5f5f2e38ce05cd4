/*
 * Decrypts a framed byte stream in which each frame is an 8-byte header, with the payload length
 * in bytes 4 to 7, followed by that many encrypted bytes. This is the format EncryptOutputStream
 * writes. Each read either decrypts the next frame or drains bytes left over from the previous
 * one, never both, so one call returns at most one frame's worth of data. Single-byte reads are
 * refused, so callers must use the array forms.
 */
package hk.pridefen.taldazo.xmpp;

import hk.taldazo.common.util.ByteUtil;
import hk.taldazo.common.tool.EncryptTool;

import java.io.IOException;
import java.io.InputStream;

public class DecryptInputStream extends InputStream {

	/**
	 * Holds decrypted bytes the caller has not taken yet; they always start at index 0, and
	 * bufferedLength counts them.
	 */
	private final byte[] readBuffer = new byte[8192];
	private final byte[] decryptBuffer = new byte[8192];
	private final byte[] headerBuffer = new byte[8];

	private final InputStream source;
	private int bufferedLength = 0;
	private int position = 0;

	public DecryptInputStream(InputStream source) {
		this.source = source;
	}

	/**
	 * Returns -1 at the end of the source, and also when the header is cut short, the declared
	 * length is outside 1 to 8192, or the payload ends early.
	 */
	private synchronized int readDecrypted(byte[] buffer, int offset,
			int byteCount) throws IOException {
		int count = byteCount;
		if (bufferedLength <= 0) {
			int offset_ = 0;
			while (offset_ < headerBuffer.length) {
				int read = source.read(headerBuffer, offset_,
						headerBuffer.length - offset_);
				if (read < 0) {
					return read;
				}
				offset_ += read;
			}
			int numberOfEncryptedBytes = ByteUtil.readInt(headerBuffer, 4);
			if (numberOfEncryptedBytes <= 0
					|| numberOfEncryptedBytes > readBuffer.length) {
				return -1;
			}
			int total = 0;
			do {
				int read = source.read(decryptBuffer, total,
						numberOfEncryptedBytes - total);
				if (read < 0) {
					return -1;
				}
				total += read;
			} while (total < numberOfEncryptedBytes);
			EncryptTool.decryptRange(decryptBuffer, 0, numberOfEncryptedBytes);
			// Example: a 100-byte frame read with a request for 30 copies 30 bytes out, keeps 70
			// in readBuffer and returns 30.
			if (numberOfEncryptedBytes > byteCount) {
				System.arraycopy(decryptBuffer, 0, buffer, offset, byteCount);
				// need to buffer it
				System.arraycopy(decryptBuffer, byteCount, readBuffer, 0,
						numberOfEncryptedBytes - byteCount);
				bufferedLength = numberOfEncryptedBytes - byteCount;
			} else {
				System.arraycopy(decryptBuffer, 0, buffer, offset,
						numberOfEncryptedBytes);
				count = numberOfEncryptedBytes;
			}
		} else {
			if (bufferedLength > byteCount) {
				System.arraycopy(readBuffer, 0, buffer, offset, byteCount);
				// Moves the unread tail to the front so the next read starts at index 0 again.
				shiftBuffer(readBuffer, byteCount, bufferedLength);
				bufferedLength -= byteCount;
			} else {
				System.arraycopy(readBuffer, 0, buffer, offset, bufferedLength);
				count = bufferedLength;
				bufferedLength = 0;
			}
		}
		return count;
	}

	private void shiftBuffer(byte[] buffer, int from, int to) {
		int off = 0;
		if (to > 0) {
			while (from < to) {
				buffer[off++] = buffer[from++];
			}
		} else {
			while (from < buffer.length) {
				buffer[off++] = buffer[from++];
			}
		}
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public void mark(int readlimit) {
		source.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}

	@Override
	public int read() throws IOException {
		throw new IOException("Reading simple byte isn't allowed");
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int byteCount)
			throws IOException {
		return readDecrypted(buffer, offset, byteCount);
	}

	@Override
	public synchronized void reset() throws IOException {
		source.reset();
		bufferedLength = 0;
		position = 0;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return source.skip(byteCount);
	}
}
