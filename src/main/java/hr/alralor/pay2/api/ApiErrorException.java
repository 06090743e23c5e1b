/*
 * Exception for errors reported by the payment gateway API, holding either a single message or a
 * list of error strings; getMessage builds its text from whichever is present and caches it in the
 * error field.
 */
package hr.alralor.pay2.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.util.List;

public final class ApiErrorException extends RetrofitException {

    @Expose
    private String error;

    @Expose
    @Nullable
    private List<String> errors;

    private ApiErrorException(String message, @Nullable List<String> errors) {
        super(message, Kind.API_ERROR_EXCEPTION, null);

        this.error = message;
        this.errors = errors;
    }

    @Override
    public String getMessage() {
        // When no single message exists, each list entry is followed by a newline, so ["a", "b"]
        // yields "a\nb\n"; with neither present, a fixed fallback text is cached and returned.
        if (error == null) {
            if (errors != null) {
                StringBuilder msg = new StringBuilder();
                for (String errorRecord : errors) {
                    msg.append(errorRecord).append('\n');
                }
                error = msg.toString();
            } else {
                error = "Unknown error occured";
            }
        }
        return error;
    }

    @Override
    public String toString() {
        return "ApiErrorException{" +
                "error='" + error + '\'' +
                ", errors=" + errors +
                '}';
    }
}
