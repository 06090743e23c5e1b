package hr.alralor.pay2.util;

import androidx.annotation.Nullable;

/**
 * Null checks for the SDK, which also runs where java.util.Objects is not available.
 */
public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T requireNonNull(@Nullable T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
