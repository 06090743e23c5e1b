/*
 * Wraps the outcome of a payment-method update as either a success or an error object. The two
 * create factories each fill exactly one side and check that argument with the project's
 * Objects.requireNonNull. Only the presence of the success object decides succeded and failed.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.alralor.pay2.util.Objects;

public class UpdatePaymentResponse {

    @Nullable
    private UpdatePaymentMethodSuccess successResponse;

    @Nullable
    private UpdatePaymentMethodError errorResponse;

    public UpdatePaymentResponse(@Nullable UpdatePaymentMethodSuccess successResponse,
                                 @Nullable UpdatePaymentMethodError errorResponse) {
        this.successResponse = successResponse;
        this.errorResponse = errorResponse;
    }

    /**
     * True only when a success object is present. Whether an error object is also present has no
     * effect.
     */
    public boolean succeded() {
        return successResponse != null;
    }

    /**
     * The exact negation of succeded. An instance built with both arguments null through the
     * public constructor therefore counts as failed, and getErrorResponse returns null for it.
     */
    public boolean failed() {
        return !succeded();
    }

    public static UpdatePaymentResponse create(@NonNull UpdatePaymentMethodSuccess successResponse) {
        return new UpdatePaymentResponse(
                Objects.requireNonNull(successResponse, "successResponse == null"),
                null
        );
    }

    public static UpdatePaymentResponse create(@NonNull UpdatePaymentMethodError
                                               updatePaymentMethodError) {
        return new UpdatePaymentResponse(
                null,
                Objects.requireNonNull(updatePaymentMethodError, "updatePaymentMethodError == null")
        );
    }

    @Nullable
    public UpdatePaymentMethodSuccess getSuccessResponse() {
        return successResponse;
    }

    @Nullable
    public UpdatePaymentMethodError getErrorResponse() {
        return errorResponse;
    }
}
