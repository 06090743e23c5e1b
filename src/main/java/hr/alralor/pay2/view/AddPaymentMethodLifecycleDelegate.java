/*
 * Adds to the shared web view callbacks one that receives the saved payment method, which may be
 * null.
 */
package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

import hr.alralor.pay2.data.PaymentMethod;

/**
 * Callbacks of the add-payment-method flow.
 */
public interface AddPaymentMethodLifecycleDelegate extends SharedLifecycleDelegate {

    void addPaymentMethodSuccess(@Nullable PaymentMethod paymentMethod);
}
