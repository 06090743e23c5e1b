/*
 * Holds only the list Gson reads from the payment_methods key; when that key is absent the list
 * stays null rather than empty.
 */
package hr.alralor.pay2.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of payment-methods/list: the user's saved payment methods.
 */
public final class PaymentMethodResponse {

    @Expose
    @SerializedName("payment_methods")
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
