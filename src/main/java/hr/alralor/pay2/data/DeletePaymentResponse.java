/*
 * Holds the result of deleting a payment method as exactly one of a success or an error value. The
 * constructor is private and both create overloads reject null, so one field is always set and the
 * other is null. succeded and failed test only the success side.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.alralor.pay2.util.Objects;

public class DeletePaymentResponse {
  @Nullable
  private DeletePaymentMethodSuccess successResponse;
  @Nullable private DeletePaymentMethodError errorResponse;

  private DeletePaymentResponse(@Nullable DeletePaymentMethodSuccess successResponse, @Nullable DeletePaymentMethodError errorResponse) {
    this.successResponse = successResponse;
    this.errorResponse = errorResponse;
  }

  /**
   * true exactly when the instance was made with create(DeletePaymentMethodSuccess).
   */
  public boolean succeded() {
    return successResponse != null;
  }

  public boolean failed() {
    return !succeded();
  }

  /**
   * The overload is picked from the argument's static type, so each call sets exactly one side.
   */
  public static DeletePaymentResponse create(@NonNull DeletePaymentMethodSuccess successResponse) {
    return new DeletePaymentResponse(Objects.requireNonNull(successResponse, "successResponse == null"), null);
  }

  public static DeletePaymentResponse create(@NonNull DeletePaymentMethodError errorResponse) {
    return new DeletePaymentResponse(null, Objects.requireNonNull(errorResponse, "deletePaymentMethodError == null"));
  }

  @Nullable public DeletePaymentMethodSuccess getSuccessResponse() {
    return successResponse;
  }

  @Nullable public DeletePaymentMethodError getErrorResponse() {
    return errorResponse;
  }
}
