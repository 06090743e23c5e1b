/*
 * Adapts the pay2 add-payment-method lifecycle callbacks to two Kotlin lambdas. Success and
 * transaction-error events go to the listeners given to the constructor. Progress, 3-D Secure,
 * back-press and web-view events are only written to the Android info log under a fixed tag. Both
 * listeners are vars, so callers can replace them after construction.
 */
package hr.mitaBex.payment.payment

import android.util.Log

import hr.alralor.pay2.data.ApiError
import hr.alralor.pay2.data.PaymentMethod
import hr.alralor.pay2.view.AddPaymentMethodLifecycleDelegate

class AddCardLifecycleDelegateImpl(
    var successListener: (PaymentMethod?) -> Unit,
    var errorListener: (ApiError?) -> Unit
) :
    AddPaymentMethodLifecycleDelegate {

    private var tag: String = "AddCardLifecycleDelegateImpl"

    override fun addPaymentMethodSuccess(paymentMethod: PaymentMethod?) {
        successListener.invoke(paymentMethod)
    }

    override fun hideProgress() {
        Log.i(tag, "Hide progress")
    }

    override fun backPressedTransactionInProgress() {
        Log.i(tag, "Hide back pressed and transaction is in progress")
    }

    override fun threeDsSubmitted() {
        Log.i(tag, "Three D's submitted")
    }

    override fun threeDsLoaded() {
        Log.i(tag, "Three D's loaded")
    }

    /**
     * A null ApiError is passed to errorListener unchanged, so the listener must cope with null.
     */
    override fun handleTransactionError(apiError: ApiError?) {
        errorListener.invoke(apiError)
    }

    override fun stopWebViewLoad() {
        Log.i(tag, "Stop web view load!")
    }

    override fun logTransactionInfo(loggingInfo: String?) {
        Log.i(tag, loggingInfo)
    }

    override fun showProgress() {
        Log.i(tag, "Show progress!")
    }
}
