/*
 * Ends an add-payment-method flow on its success redirect. It acts only if a transaction is in
 * progress: it clears that state, stops the timeout, hides progress, parses the decoded JSON into
 * a PaymentMethod and passes it to the delegate.
 */
package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import hr.alralor.pay2.data.PaymentMethod;

class AddPaymentMethodSuccessRunnable implements RedirectResolver.RedirectResolverRunnable {

    private final AddPaymentMethodLifecycleDelegate delegate;

    private final Gson gson;

    AddPaymentMethodSuccessRunnable(AddPaymentMethodLifecycleDelegate delegate, Gson gson) {
        this.delegate = delegate;
        this.gson = gson;
    }

    @Override
    public void run(WebtehWebView.ResolvedUrlResult resolvedUrlResult, @Nullable String url, RedirectResolver redirectResolver, String json) {
        // A repeated or late success redirect finds the flag already cleared and is dropped, so
        // each start yields at most one success callback.
        if(!redirectResolver.isTransactionInProgress()) {
            delegate.logTransactionInfo("Transaction success invoked, but transactionInProgress = false. Ignoring.");
            return;
        }
        redirectResolver.setTransactionInProgress(false);
        redirectResolver.stopTimeoutTracking();
        delegate.hideProgress();

        // json is the last path segment of the redirect URL after InputResolver decoding, done in
        // RedirectResolver.notifyDelegate.
        PaymentMethod paymentMethod = gson.fromJson(json, PaymentMethod.class);

        delegate.logTransactionInfo(String.format("Payment method success %s", paymentMethod));
        delegate.addPaymentMethodSuccess(paymentMethod);
    }
}
