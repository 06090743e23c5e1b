/*
 * Adds two callbacks to the shared ones, for the transaction result and for the order lookup
 * result; each may arrive as null.
 */
package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

import hr.alralor.pay2.data.ShowOrderResponse;
import hr.alralor.pay2.data.TransactionSuccess;

/**
 * Callbacks of a payment flow (pay-cvv, add-card).
 */
public interface TransactionLifecycleDelegate extends SharedLifecycleDelegate {

    void transactionSuccess(@Nullable TransactionSuccess transactionSuccess);

    void checkOrderIdSuccess(@Nullable ShowOrderResponse showOrderResponse);
}
