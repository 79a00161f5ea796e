/*
 * Hashes a string to the hex MD5 form that ACache uses as file names; an unavailable MD5 algorithm
 * becomes an IllegalStateException.
 */
package an.melvirio.appoaframework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** 32 lower-case hex digits of the MD5 of s's UTF-8 bytes. */
	public static String GetMD5Code(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns signed bytes into 0..255 and %02x pads them: byte -1
				// gives "ff", byte 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
