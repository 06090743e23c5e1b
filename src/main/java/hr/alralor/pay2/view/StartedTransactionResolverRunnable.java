/*
 * Starts a payment or add-payment-method submission: marks the transaction in progress, restarts
 * timeout tracking and shows progress. For the two 3DS start codes it also reports that the 3DS
 * form was submitted.
 */
package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

class StartedTransactionResolverRunnable implements RedirectResolver.RedirectResolverRunnable {

    private final SharedLifecycleDelegate delegate;

    StartedTransactionResolverRunnable(SharedLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run(WebtehWebView.ResolvedUrlResult resolvedUrlResult, @Nullable String url, RedirectResolver redirectResolver, String json) {
        // This handler has no in-progress guard, so a second start just restarts the timer from
        // zero.
        redirectResolver.setTransactionInProgress(true);
        redirectResolver.startTimeoutTracking();
        delegate.showProgress();

        if(resolvedUrlResult == WebtehWebView.ResolvedUrlResult.STARTED_TRANSACTION_3DS
                || resolvedUrlResult == WebtehWebView.ResolvedUrlResult.ADD_PAYMENT_METHOD_STARTED_TRANSACTION_3DS) {
            delegate.logTransactionInfo("transactionLifecycleAdapter.delegate#threeDsSubmitted");
            delegate.threeDsSubmitted();
        }
    }
}
