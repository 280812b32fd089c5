/*
 * Null-safe emptiness test and MD5 hashing. Both file-name helpers map a URL to its 32-character
 * hex digest, so the same URL always gives the same name.
 */
package selvidor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * MD5 in lower-case hex.
     */
    public static String hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest that starts with zero bytes still gives
            // 32 characters. Signum 1 keeps the BigInteger non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, including a null str, gives an empty string instead of an exception.
            return "";
        }
    }

    public static String toFileName(String url) {
        return hash(url);
    }

    public static String urlToFileName(String url) {
        return hash(url);
    }
}
