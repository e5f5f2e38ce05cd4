/*
 * Stand-in for libcloudtool, the app maker's native cipher, which can't be had here.
 * The four encrypt/decrypt calls change the bytes in place and keep the length (every caller ignores
 * the returned array); decrypt undoes encrypt. The key byte at offset i of the range is (0x5A + 13 * i).
 * checkSign always refuses: no signature is ever taken as valid.
 */
#include <jni.h>

static void transform(JNIEnv *env, jbyteArray data, jint start, jint len, int sign) {
	jsize size;
	jbyte *bytes;
	jint i;
	if (data == NULL) return;
	size = (*env)->GetArrayLength(env, data);
	if (start < 0 || len < 0 || start > size || len > size - start) return;
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	for (i = 0; i < len; i++)
		bytes[start + i] = (jbyte) (bytes[start + i] + sign * (0x5A + 13 * i));
	(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
}

JNIEXPORT jbyteArray JNICALL Java_hk_taldazo_common_tool_EncryptTool_encryptPacket(JNIEnv *env, jclass c, jbyteArray d) {
	if (d != NULL) transform(env, d, 0, (*env)->GetArrayLength(env, d), 1);
	return d;
}

JNIEXPORT jbyteArray JNICALL Java_hk_taldazo_common_tool_EncryptTool_decryptPacket(JNIEnv *env, jclass c, jbyteArray d) {
	if (d != NULL) transform(env, d, 0, (*env)->GetArrayLength(env, d), -1);
	return d;
}

JNIEXPORT jbyteArray JNICALL Java_hk_taldazo_common_tool_EncryptTool_encryptPacket2(JNIEnv *env, jclass c, jbyteArray d, jint s, jint l) {
	transform(env, d, s, l, 1);
	return d;
}

JNIEXPORT jbyteArray JNICALL Java_hk_taldazo_common_tool_EncryptTool_decryptPacket2(JNIEnv *env, jclass c, jbyteArray d, jint s, jint l) {
	transform(env, d, s, l, -1);
	return d;
}

JNIEXPORT jint JNICALL Java_hk_taldazo_common_tool_EncryptTool_checkSign(JNIEnv *env, jclass c, jbyteArray d, jbyteArray s) {
	return 0;
}
