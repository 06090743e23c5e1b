/*
 * Ends a payment flow on its success redirect if a transaction is in progress. It clears the
 * state, stops the timeout, hides progress, parses the decoded JSON into a TransactionSuccess and
 * hands it to the delegate.
 */
package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import hr.alralor.pay2.data.TransactionSuccess;

class SuccessTransactionResolverRunnable implements RedirectResolver.RedirectResolverRunnable {

    private final TransactionLifecycleDelegate delegate;

    private final Gson gson;

    SuccessTransactionResolverRunnable(TransactionLifecycleDelegate delegate, Gson gson) {
        this.delegate = delegate;
        this.gson = gson;
    }

    @Override
    public void run(WebtehWebView.ResolvedUrlResult resolvedUrlResult, @Nullable String url, RedirectResolver redirectResolver, String json) {
        // A duplicate or late success redirect finds the flag cleared and is ignored, so the
        // delegate is told at most once per start.
        if(!redirectResolver.isTransactionInProgress()) {
            delegate.logTransactionInfo("Transaction success invoked, but transactionInProgress = false. Ignoring.");
            return;
        }
        redirectResolver.setTransactionInProgress(false);
        redirectResolver.stopTimeoutTracking();
        delegate.hideProgress();

        // json comes from the last URL segment decoded in RedirectResolver.notifyDelegate.
        TransactionSuccess transactionSuccess = gson.fromJson(json, TransactionSuccess.class);

        delegate.logTransactionInfo(String.format("Transaction success %s", transactionSuccess));
        delegate.transactionSuccess(transactionSuccess);
    }
}
