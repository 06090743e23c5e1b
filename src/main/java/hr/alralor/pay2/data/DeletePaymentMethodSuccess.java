/*
 * Success body of a payment-method delete; it has no constructor of its own, so only Gson fills
 * its code and message.
 */
package hr.alralor.pay2.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DeletePaymentMethodSuccess {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
