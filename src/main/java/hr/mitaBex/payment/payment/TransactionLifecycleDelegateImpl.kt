/*
 * Implements the payment library's TransactionLifecycleDelegate: transaction success and error are
 * passed to the two lambdas given at construction, while every other lifecycle event (progress,
 * 3-D Secure, order check, web view stop) is only written to Logcat under one tag.
 */
package hr.mitaBex.payment.payment

import android.util.Log
import hr.alralor.pay2.data.ApiError
import hr.alralor.pay2.data.ShowOrderResponse
import hr.alralor.pay2.data.TransactionSuccess
import hr.alralor.pay2.view.TransactionLifecycleDelegate

/**
 * Both listeners are var, so each callback invokes whichever lambda is assigned at that moment.
 */
class TransactionLifecycleDelegateImpl(
    var successListener: (transactionSuccess: TransactionSuccess?) -> Unit,
    var errorListener: (apiError: ApiError?) -> Unit
) :
    TransactionLifecycleDelegate {

    private var tag = "TransactionLifecycleDelegateImpl"

    override fun hideProgress() {
        //call your progress bar implementation to hide progress
        Log.i(tag, "Hide progress")
    }

    override fun transactionSuccess(transactionSuccess: TransactionSuccess?) {
        // The nullable result is passed on unchanged, so the listener must handle null.
        successListener.invoke(transactionSuccess)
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

    override fun handleTransactionError(apiError: ApiError?) {
        // A null apiError is also forwarded as is.
        errorListener.invoke(apiError)
    }

    override fun checkOrderIdSuccess(showOrderResponse: ShowOrderResponse?) {
        // The string template prints "null" when no response is given.
        Log.i(tag, "Check order id success: $showOrderResponse")
    }

    override fun stopWebViewLoad() {
        Log.i(tag,"Stop web view load!")
    }

    override fun logTransactionInfo(loggingInfo: String?) {
        Log.i(tag,loggingInfo)
    }

    override fun showProgress() {
        Log.i(tag,"Show progress!")
    }


}
