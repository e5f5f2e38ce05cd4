package hk.taldazo.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Ints are 4 bytes, high byte first; strings are UTF-8.
 */
public class ByteUtil {

	public static void writeInt(byte[] data, int offset, int value) {
		for (int i = 0; i < 4; i++)
			data[offset + i] = (byte) (value >>> (24 - 8 * i));
	}

	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
				| (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
	}

	public static int bytesToInt(byte[] data, int offset) {
		return readInt(data, offset);
	}

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String readString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	/**
	 * Cuts the text at the first NUL, dropping the padding of a fixed-size field.
	 */
	public static String normalize(String text) {
		int end = text.indexOf(0);
		return end < 0 ? text : text.substring(0, end);
	}
}
