package hr.alralor.pay2.api;

import androidx.annotation.Nullable;

/**
 * A failed PGW API call, with the kind of failure and the exception behind it.
 */
public class RetrofitException extends RuntimeException {

    private final Kind kind;

    RetrofitException(String message, Kind kind, @Nullable Throwable exception) {
        super(message, exception);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    public enum Kind {
        /**
         * An IOException occurred while talking to the server.
         */
        NETWORK,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED,
        /**
         * The server answered with an error body.
         */
        API_ERROR_EXCEPTION
    }
}
