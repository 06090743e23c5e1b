/*
 * Numeric error codes 200000 to 200022 plus one factory method per code. Each factory wraps the
 * given Throwable in an ApiError with applicationError set to true.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;

public class ApiErrors {
  /**
   * unknownBusinessError and validationError below repeat the values of unknownBusinessErrorCode
   * and validationErrorCode. Checking against either name gives the same result.
   */
  public static final int unknownBusinessErrorCode = 200001;
  public static final int validationErrorCode = 200000;
  public static final int ipgValidationFailed = 200002;
  public static final int viewNotFoundError = 200003;
  public static final int curlError = 200004;
  public static final int unknownApiError = 200005;
  /**
   * 200006 through 200011 cover failures named after the library itself: network, HTTP,
   * unexpected, parsing, unknown and timeout.
   */
  public static final int libraryNetworkError = 200006;
  public static final int libraryHttpError = 200007;
  public static final int libraryUnexpectedError = 200008;
  public static final int libraryParsingError = 200009;
  public static final int libraryUnknownError = 200010;
  public static final int libraryTimeoutError = 200011;
  public static final int transactionNotFoundProxy = 200012;
  public static final int transactionNotFoundPgw = 200013;
  public static final int apiCheckOrderIdValidationFailed = 200014;
  public static final int termUrlValidationFailed = 200015;
  public static final int notAuthorized = 200016;
  public static final int notFound = 200017;
  public static final int httpException = 200018;
  public static final int unresolvedException = 200019;
  public static final int transactionNotFoundId = 200020;
  public static final int errorLogNotFound = 200021;
  public static final int errorLogInvalidData = 200022;
  //BUSINESS ERRORS
  public static final int unknownBusinessError = 200001;
  //VALIDATION ERROR
  public static final int validationError = 200000;

  //VALIDATION ERRORS
  @NonNull
  public static ApiError validationError(@NonNull Throwable error) {
    // Shares its name with the int constant validationError, which Java allows because methods and
    // fields have separate namespaces. It returns the same result as
    // validationErrorCode(Throwable).
    return new ApiError(validationErrorCode, true, error);
  }

  /**
   * Despite the name, it passes applicationError true, so isBusinessError() on the result is
   * false. Every factory in this class does the same.
   */
  @NonNull public static ApiError unknownBusinessError(@NonNull Throwable error) {
    return new ApiError(unknownBusinessErrorCode, true, error);
  }

  /**
   * Duplicates validationError(Throwable): same code and same flag.
   */
  @NonNull public static ApiError validationErrorCode(@NonNull Throwable error) {
    return new ApiError(validationErrorCode, true, error);
  }

  /**
   * Duplicates unknownBusinessError(Throwable).
   */
  @NonNull public static ApiError unknownBusinessErrorCode(@NonNull Throwable error) {
    return new ApiError(unknownBusinessErrorCode, true, error);
  }

  @NonNull public static ApiError ipgValidationFailed(@NonNull Throwable error) {
    return new ApiError(ipgValidationFailed, true, error);
  }

  @NonNull public static ApiError viewNotFoundError(@NonNull Throwable error) {
    return new ApiError(viewNotFoundError, true, error);
  }

  @NonNull public static ApiError curlError(@NonNull Throwable error) {
    return new ApiError(curlError, true, error);
  }

  @NonNull public static ApiError unknownApiError(@NonNull Throwable error) {
    return new ApiError(unknownApiError, true, error);
  }

  /**
   * The resulting ApiError's message and error field come from error.getMessage(), so a cause
   * without a message yields a null error.
   */
  @NonNull public static ApiError libraryNetworkError(@NonNull Throwable error) {
    return new ApiError(libraryNetworkError, true, error);
  }

  @NonNull public static ApiError libraryHttpError(@NonNull Throwable error) {
    return new ApiError(libraryHttpError, true, error);
  }

  @NonNull public static ApiError libraryUnexpectedError(@NonNull Throwable error) {
    return new ApiError(libraryUnexpectedError, true, error);
  }

  @NonNull public static ApiError libraryParsingError(@NonNull Throwable error) {
    return new ApiError(libraryParsingError, true, error);
  }

  @NonNull public static ApiError libraryUnknownError(@NonNull Throwable error) {
    return new ApiError(libraryUnknownError, true, error);
  }

  @NonNull public static ApiError libraryTimeoutError(@NonNull Throwable error) {
    return new ApiError(libraryTimeoutError, true, error);
  }

  @NonNull public static ApiError transactionNotFoundProxy(@NonNull Throwable error) {
    return new ApiError(transactionNotFoundProxy, true, error);
  }

  @NonNull public static ApiError transactionNotFoundPgw(@NonNull Throwable error) {
    return new ApiError(transactionNotFoundPgw, true, error);
  }

  @NonNull public static ApiError apiCheckOrderIdValidationFailed(@NonNull Throwable error) {
    return new ApiError(apiCheckOrderIdValidationFailed, true, error);
  }

  @NonNull public static ApiError termUrlValidationFailed(@NonNull Throwable error) {
    return new ApiError(termUrlValidationFailed, true, error);
  }

  /**
   * The factories from here to the end of the class take the cause as e, but they build the
   * ApiError exactly as the earlier ones do.
   */
  @NonNull public static ApiError notAuthorized(@NonNull Throwable e) {
    return new ApiError(notAuthorized, true, e);
  }

  @NonNull public static ApiError notFound(@NonNull Throwable e) {
    return new ApiError(notFound, true, e);
  }

  @NonNull public static ApiError httpException(@NonNull Throwable e) {
    return new ApiError(httpException, true, e);
  }

  @NonNull public static ApiError unresolvedException(@NonNull Throwable e) {
    return new ApiError(unresolvedException, true, e);
  }

  @NonNull public static ApiError transactionNotFoundId(@NonNull Throwable e) {
    return new ApiError(transactionNotFoundId, true, e);
  }

  @NonNull public static ApiError errorLogNotFound(@NonNull Throwable e) {
    return new ApiError(errorLogNotFound, true, e);
  }

  /**
   * 200022 is the highest code in this class. A new code needs both a constant and a factory that
   * passes it.
   */
  @NonNull public static ApiError errorLogInvalidData(@NonNull Throwable e) {
    return new ApiError(errorLogInvalidData, true, e);
  }
}
