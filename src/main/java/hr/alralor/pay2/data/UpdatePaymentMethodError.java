/*
 * Error body of a payment-method update, with the same shape as the delete error: a code plus an
 * optional message and an optional list of error texts.
 */
package hr.alralor.pay2.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UpdatePaymentMethodError {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    @Nullable
    private String message;

    @Expose
    @SerializedName("errors")
    @Nullable
    private List<String> errors;

    /**
     * Keeps the arguments unchanged and unchecked; callers must expect null in message and errors,
     * and code may be null as well.
     */
    public UpdatePaymentMethodError(String code, @Nullable String message, @Nullable List<String> errors) {
        this.code = code;
        this.message = message;
        this.errors = errors;
    }

    public String getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public List<String> getErrors() {
        return errors;
    }
}
