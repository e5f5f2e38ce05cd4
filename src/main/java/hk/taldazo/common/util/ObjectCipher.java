package hk.taldazo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;

/**
 * An object sealed with a key and serialized to bytes, and back. Failures give null.
 */
public class ObjectCipher {

	public static byte[] encrypt(Key key, Serializable object) {
		try {
			Cipher c = Cipher.getInstance(key.getAlgorithm());
			c.init(Cipher.ENCRYPT_MODE, key);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SealedObject(object, c));
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static Object decrypt(Key key, byte[] data) {
		try {
			return ((SealedObject) new ObjectInputStream(new ByteArrayInputStream(data)).readObject()).getObject(key);
		} catch (Exception e) {
			return null;
		}
	}
}
