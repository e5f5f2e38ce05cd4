/*
 * Thin static wrappers expose five native routines for encrypting and decrypting whole arrays or
 * sub-ranges and for checking signatures. Each public method passes its arguments straight to its
 * native counterpart and returns the native result unchanged.
 */
package hk.taldazo.common.tool;

public class EncryptTool {

	static {

		// A load failure is only printed, so the class still initializes, and a later native call
		// would then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("cloudtool");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证签名
	 */
	public static int verifySign(byte[] datas, byte[] signeds) {
		return checkSign(datas, signeds);
	}

	/**
	 * 加密数据
	 */
	public static byte[] encrypt(byte[] datas) {
		return encryptPacket(datas);
	}

	/**
	 * 加密数组中的一段数据
	 */
	public static byte[] encryptRange(byte[] datas, int s, int l) {
		return encryptPacket2(datas, s, l);
	}

	/**
	 * 解密数据
	 */
	public static byte[] decrypt(byte[] datas) {
		return decryptPacket(datas);
	}

	/**
	 * 解密数组中的一段数据
	 */
	public static byte[] decryptRange(byte[] datas, int s, int l) {
		return decryptPacket2(datas, s, l);
	}

	// 加密数据
	private static native byte[] encryptPacket(byte[] data);

	// 解密数据
	private static native byte[] decryptPacket(byte[] data);

	// 加密数组中的一段数据
	private static native byte[] encryptPacket2(byte[] datas, int s, int l);

	// 解密数组中的一段数据
	private static native byte[] decryptPacket2(byte[] datas, int s, int l);

	// 验证签名
	private static native int checkSign(byte[] datas, byte[] signeds);

}
