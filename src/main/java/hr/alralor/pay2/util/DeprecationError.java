package hr.alralor.pay2.util;

/**
 * Thrown by deprecated API that no longer works, naming its replacement.
 */
public class DeprecationError extends Error {

    public DeprecationError(String message) {
        super(message);
    }
}
