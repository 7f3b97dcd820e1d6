/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters, or null if MD5 is
 * unavailable.
 */
package hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String md5(String text) {
        // getBytes without a charset uses the platform default, so non-ASCII text can hash
        // differently across platforms.
        byte[] source = text.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            byte[] digest = messageDigest.digest();
            char[] chars = new char[2 * digest.length];
            int i = 0;
            for (byte b : digest) {
                // The byte widens to a sign-extended int, and the mask keeps only the high nibble,
                // e.g. b = -1 gives 0xFFFFFFFF >>> 4 & 0xf = 15, 'F'.
                chars[i++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[i++] = HEX_DIGITS[b & 0xf];
            }
            return new String(chars).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
