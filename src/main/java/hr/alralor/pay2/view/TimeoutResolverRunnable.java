package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

/**
 * Runs the flow's timeout action when tracking expires, but only while a transaction is in
 * progress; it first clears that state and stops the timer.
 */
class TimeoutResolverRunnable implements RedirectResolver.RedirectResolverRunnable {

    private final SharedLifecycleDelegate delegate;

    private final Runnable onTimeoutRunnable;

    TimeoutResolverRunnable(SharedLifecycleDelegate delegate, Runnable onTimeoutRunnable) {
        this.delegate = delegate;
        this.onTimeoutRunnable = onTimeoutRunnable;
    }

    @Override
    public void run(WebtehWebView.ResolvedUrlResult resolvedUrlResult, @Nullable String url, RedirectResolver redirectResolver, String json) {
        if(!redirectResolver.isTransactionInProgress()) {
            delegate.logTransactionInfo("Transaction success invoked, but transactionInProgress = false. Ignoring.");
            return;
        }
        redirectResolver.setTransactionInProgress(false);
        redirectResolver.stopTimeoutTracking();
        // This is the adapter's timeout(), which stops the web view load; progress is not hidden
        // here.
        onTimeoutRunnable.run();
    }
}
