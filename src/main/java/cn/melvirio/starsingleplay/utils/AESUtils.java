/*
 * Encrypts a string with AES and Base64-encodes the result on one line; there is no decrypt here.
 */
package cn.melvirio.starsingleplay.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding with the key the server shares; Base64 without line breaks. */
public class AESUtils {
	private static final byte[] KEY = "StarSinglePlay16".getBytes(StandardCharsets.UTF_8);

	public static String encode(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any cipher failure becomes an unchecked IllegalStateException, so callers face no
			// checked exception.
			throw new IllegalStateException(e);
		}
	}
}
