/*
 * Error returned to callers of the payment API, built either by Gson from a response body or in
 * code around a caught Throwable. It extends Throwable so it can be thrown or passed as a failure,
 * and it implements ValidityInterface with isValid always true; BusinessError narrows that check.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiError extends Throwable implements ValidityInterface {

  /**
   * Read from the JSON key "library_error". isBusinessError returns its negation.
   */
  @Expose
  @SerializedName("library_error")
  boolean applicationError;
  @Expose
  @SerializedName("code")
  int code;
  @Expose
  @SerializedName("error_id")
  int errorId = -1;
  @Expose
  @SerializedName("error")
  @Nullable String error;
  @Expose
  @SerializedName("definite_error")
  boolean definiteError;

  /**
   * Gson builds it through this constructor, so a body without error_id keeps -1. It records no
   * stack trace, so the Throwable's fields stay out of its JSON.
   */
  ApiError() {
    super(null, null, false, false);
  }

  /**
   * Copies the cause's message into error. errorId stays -1 and definiteError stays false.
   * ApiErrors always calls this with applicationError true.
   */
  ApiError(int code, boolean applicationError, @NonNull Throwable t) {
    super(t);
    this.code = code;
    this.applicationError = applicationError;
    this.error = t.getMessage();
  }

  /**
   * Passes error to super as the Throwable message, so getMessage() and getError() agree.
   * BusinessError.asApiError uses this to copy its base fields.
   */
  public ApiError(boolean applicationError, int code, boolean definiteError, @Nullable String error, int errorId) {
    super(error);
    this.applicationError = applicationError;
    this.code = code;
    this.definiteError = definiteError;
    this.error = error;
    this.errorId = errorId;
  }


  public int getCode() {
    return code;
  }

  public boolean isApplicationError() {
    return applicationError;
  }

  public boolean isBusinessError() {
    return !applicationError;
  }

  public boolean isDefiniteError() {
    return definiteError;
  }

  public int getErrorId() {
    return errorId;
  }

  @Nullable public String getError() {
    return error;
  }

  /**
   * Any instance counts as valid; only subclasses add conditions.
   */
  @Override public boolean isValid() {
    return true;
  }

  @Override public String toString() {
    return "ApiError{" +
        "applicationError=" + applicationError +
        ", code=" + code +
        ", error='" + error + '\'' +
        ", definiteError=" + definiteError +
        ", errorId=" + errorId +
        '}';
  }
}
