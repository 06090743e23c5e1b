/*
 * Static helpers that cannot be instantiated; sha1Hash hashes text into the digests that requests
 * carry.
 */
package hr.alralor.pay2.util;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {

    private Utils() {
    }

    /**
     * SHA-1 of the UTF-8 bytes of input, as 40 lowercase hex characters.
     */
    @NonNull
    public static String sha1Hash(@NonNull String input) {
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(input.getBytes(StandardCharsets.UTF_8));
            final StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // %02x prints a byte unsigned in two digits, so 10 gives 0a and -1 gives ff; the
                // 20 digest bytes therefore make 40 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
