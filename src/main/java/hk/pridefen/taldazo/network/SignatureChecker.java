/*
 * Checks versions and the signing certificate of the running package. isNewerVersion compares
 * dotted version strings field by field, and getVersionName reads the installed versionName.
 * checkSignature takes the first signing certificate, cuts the modulus text out of its public key
 * and passes it, with the signature characters, to EncryptTool.verifySign. When no signature or
 * modulus can be read, checkSignature returns true.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import hk.taldazo.common.tool.EncryptTool;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
	/**
	 * Returns true only when next is greater at the first differing field, or when current runs
	 * out of fields first. Equal versions, an empty argument or a non-numeric field give false.
	 * For example, 1.2 against 1.10 compares 2 with 10 and gives true; 1.2.0 against 1.2 gives
	 * false, because the loop stops after next's fields.
	 */
	public static boolean isNewerVersion(String current, String next) {
		if (!TextUtils.isEmpty(next) && !TextUtils.isEmpty(current)) {
			final char sep = '.';
			// Dots become tabs because split takes a regex, in which a bare dot would match any
			// character.
			current = current.replace(sep, '\t');
			next = next.replace(sep, '\t');
			String[] array1 = current.split("\t");
			String[] array2 = next.split("\t");
			for (int i = 0; i < array2.length; ++i) {
				if (array1.length <= i) {
					return true;
				}
				try {
					int itemCurrent = Integer.parseInt(array1[i]);
					int itemNext = Integer.parseInt(array2[i]);
					if (itemNext > itemCurrent) {
						return true;
					} else if(itemNext < itemCurrent) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

		}
		return false;
	}
	
	public static String getVersionName(Context context) {
		// Stays empty if the package lookup throws.
		String version="";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version= info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}	
	
	public static boolean checkSignature(Context context) {
		
		
		// get signature key and compare it with self.
		Signature signature = getSignature(context);
		if (signature == null) {
			return true;
		}
		
		byte[] certBytes = signature.toByteArray();
		String methList = extractPublicKeyModulus(context.getPackageName(), certBytes);
		if (methList != null) {
			int result = EncryptTool.verifySign(signature.toCharsString().getBytes(), methList.getBytes());
			// Only a verifier result of 1 counts as a match; any other value fails the check.
			return result == 1;
		}
		return true;
	}

	private static Signature getSignature(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures != null && signatures.length > 0) {
				// When the package has several signatures, only the first is checked.
				return signatures[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String extractPublicKeyModulus(String packageName, byte[] certBytes) {
		String methList = null;
		CertificateFactory cf;
		try {
			cf = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
			X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
			PublicKey pubKey = cert.getPublicKey();
			String publicKeyString = pubKey.toString();
			if (!TextUtils.isEmpty(publicKeyString)) {
				// The modulus is cut from the key's toString text: the 9 characters of "modulus: "
				// are skipped, and the value runs to the next newline or to the end.
				int idx = publicKeyString.indexOf("modulus: ");
				if (idx >= 0) {
					int last = publicKeyString.indexOf("\n", idx);
					if (last > 0) {
						methList = publicKeyString.substring(idx + 9, last);
					} else {
						methList = publicKeyString.substring(idx + 9);
					}
				}
			}
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return methList;
	}
}
