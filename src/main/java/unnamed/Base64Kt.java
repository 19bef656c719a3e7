/*
 * Wraps Android Base64 in NO_WRAP mode both ways, so encoded strings have no line breaks, and
 * rejects null arguments through getClass().
 */
package unnamed;

import android.util.Base64;

public abstract class Base64Kt {
	public static final byte[] decodeBase64(String encoded) {
		encoded.getClass();
		byte[] decodedBytes = Base64.decode(encoded, Base64.NO_WRAP);
		decodedBytes.getClass();
		return decodedBytes;
	}

	public static final String encodeBase64(byte[] raw) {
		raw.getClass();
		String encodedString = Base64.encodeToString(raw, Base64.NO_WRAP);
		encodedString.getClass();
		return encodedString;
	}
}
