package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

/**
 * Handles a failure redirect while a transaction is in progress: it clears the state, stops the
 * timeout, hides progress and hands the decoded JSON to RedirectResolver for error parsing.
 */
class TransactionFailureResolverRunnable implements RedirectResolver.RedirectResolverRunnable {

    private final SharedLifecycleDelegate delegate;

    TransactionFailureResolverRunnable(SharedLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run(WebtehWebView.ResolvedUrlResult resolvedUrlResult, @Nullable String url, RedirectResolver redirectResolver, String json) {
        if(!redirectResolver.isTransactionInProgress()) {
            delegate.logTransactionInfo("Transaction success invoked, but transactionInProgress = false. Ignoring.");
            return;
        }
        redirectResolver.setTransactionInProgress(false);
        redirectResolver.stopTimeoutTracking();
        delegate.hideProgress();
        // Parsing waits until the state is cleared, so any error raised by the delegate meets no
        // running timer.
        redirectResolver.handleTransactionFailure(json);
    }
}
