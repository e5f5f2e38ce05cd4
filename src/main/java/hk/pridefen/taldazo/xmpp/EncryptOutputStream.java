/*
 * Wraps each write in one encrypted frame: four 0xFF bytes, the payload length at offset 4, then
 * the payload encrypted in a fresh array, so the caller's buffer is left unchanged.
 * DecryptInputStream reads this format.
 */
package hk.pridefen.taldazo.xmpp;

import hk.taldazo.common.util.ByteUtil;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.tool.EncryptTool;

import java.io.IOException;
import java.io.OutputStream;

//XMPPEncryptOutputStream
public class EncryptOutputStream extends OutputStream {

	private static final byte[] magic = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
	private final OutputStream target;

	public EncryptOutputStream(OutputStream target) {
		this.target = target;
	}

	@Override
	public void close() throws IOException {
		target.close();
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		write(new byte[] { (byte) oneByte });
	}

	public void write(byte[] buffer) throws IOException {
		Logger.debug("XMPPEncryptOutputStream", "write#buffer=" + buffer);
		write(buffer, 0, buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// Example: writing 5 bytes sends a 13-byte frame; the reader accepts payloads of 1 to 8192
		// bytes only.
		byte[] mybuf = new byte[8 + count];
		System.arraycopy(magic, 0, mybuf, 0, magic.length);
		ByteUtil.writeInt(mybuf, 4, count);
		System.arraycopy(buffer, offset, mybuf, 8, count);
		EncryptTool.encryptRange(mybuf, 8, count);
		target.write(mybuf);
	}
}
