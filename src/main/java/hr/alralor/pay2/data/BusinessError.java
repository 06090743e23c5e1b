/*
 * Business error returned by the API, with card and transaction details added to the ApiError
 * fields. Gson fills it through the private constructor. isValid accepts it only when the card
 * data is present and it is not flagged as an application error. asApiError converts it back to a
 * plain ApiError.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class BusinessError extends ApiError {

  @Expose
  @SerializedName("card_type")
  String cardType;
  /**
   * -1 marks "not provided"; isValid tests for that value.
   */
  @Expose
  @SerializedName("transaction_id")
  int transactionId = -1;
  @Expose
  @SerializedName("masked_pan")
  String maskedPan;
  @Expose
  @SerializedName("full_name")
  String fullName;
  @Expose
  @SerializedName("pm_alias")
  String pmAlias;

  /**
   * Gson builds it through this constructor, so fields missing from the body keep their defaults.
   */
  private BusinessError() {
  }

  /**
   * Built this way, transactionId stays -1 and the card fields stay null, so isValid returns false
   * for such an instance.
   */
  public BusinessError(int code, boolean applicationError, @NonNull Throwable t) {
    super(code, applicationError, t);
  }

  public String getCardType() {
    return cardType;
  }

  public String getFullName() {
    return fullName;
  }

  public String getMaskedPan() {
    return maskedPan;
  }

  public String getPmAlias() {
    return pmAlias;
  }

  public int getTransactionId() {
    return transactionId;
  }

  @Override public String toString() {
    return "BusinessError{" +
        "applicationError=" + applicationError +
        ", code=" + code +
        ", error='" + error + '\'' +
        ", definiteError=" + definiteError +
        ", errorId=" + errorId +
        ", cardType='" + cardType + '\'' +
        ", transactionId=" + transactionId +
        ", maskedPan='" + maskedPan + '\'' +
        ", fullName='" + fullName + '\'' +
        ", pmAlias='" + pmAlias + '\'' +
        '}';
  }

  /**
   * Requires a transactionId other than -1, non-null maskedPan, fullName and cardType, and
   * library_error false. pmAlias is not checked. An error whose body lacks masked_pan is therefore
   * rejected even when every other field is present.
   */
  @Override public boolean isValid() {
    return transactionId != -1 && maskedPan != null && fullName != null && cardType != null
        && isBusinessError();
  }

  /**
   * Copies the five base fields into a new ApiError. The card fields and any Throwable cause or
   * stack trace are not carried over.
   */
  public final ApiError asApiError() {
    return new ApiError(applicationError, code, definiteError, error, errorId);
  }
}
