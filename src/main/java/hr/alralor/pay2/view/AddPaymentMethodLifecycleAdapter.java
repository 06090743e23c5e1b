/*
 * Holds the inputs of one add-payment-method session and its delegate; the constructor rejects a
 * null for any of the four. RedirectResolver takes the delegate through getDelegate for its
 * runnables and wraps timeout() as the action run when tracking expires. The flow ends with the
 * web view load stopped, and onDestroy releases the session's subscriptions.
 */
package hr.alralor.pay2.view;

import androidx.annotation.NonNull;

import hr.alralor.pay2.api.PgwApi;
import hr.alralor.pay2.util.Objects;

import rx.subscriptions.CompositeSubscription;

/**
 * Adapter class that handles {@link AddPaymentMethodLifecycleDelegate}.
 */
public final class AddPaymentMethodLifecycleAdapter {

    private final String merchantKey;

    private final PgwApi pgwApi;

    private final String orderNumber;

    private final CompositeSubscription compositeSubscription;

    @NonNull
    private final AddPaymentMethodLifecycleDelegate delegate;

    /**
     * Constructor.
     *
     * @param orderNumber - {@link String}
     * @param pgwApi - {@link PgwApi}
     * @param merchantKey - {@link String}.
     * @param delegate - {@link AddPaymentMethodLifecycleDelegate}
     */
    public AddPaymentMethodLifecycleAdapter(@NonNull String orderNumber,
                                            @NonNull PgwApi pgwApi,
                                            @NonNull String merchantKey,
                                            @NonNull AddPaymentMethodLifecycleDelegate delegate) {
        // Every check runs before any field is set, so a null argument throws with a message
        // naming that parameter.
        Objects.requireNonNull(orderNumber, "orderNumber == null");
        Objects.requireNonNull(pgwApi, "pgwApi == null");
        Objects.requireNonNull(merchantKey, "merchantKey == null");
        Objects.requireNonNull(delegate, "delegate == null");

        this.delegate = delegate;
        this.merchantKey = merchantKey;
        this.pgwApi = pgwApi;
        this.orderNumber = orderNumber;

        // Owned by this adapter alone, so clearing it in onDestroy touches only this session's
        // subscriptions.
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Reached through TimeoutResolverRunnable only after RedirectResolver has cleared its
     * in-progress flag and stopped tracking, so this method only logs and then halts the page
     * load.
     */
    public final void timeout() {
        delegate.logTransactionInfo("TransactionLifecycleAdapter#timeout handling");
        delegate.logTransactionInfo("delegate#stopWebViewLoad");
        delegate.stopWebViewLoad();
    }


    /**
     * Gets the {@link AddPaymentMethodLifecycleDelegate} of this {@link AddPaymentMethodLifecycleAdapter}
     *
     * @return - {@link AddPaymentMethodLifecycleDelegate}.
     */
    @NonNull
    public AddPaymentMethodLifecycleDelegate getDelegate() {
        return delegate;
    }

    /**
     * Clears all manipulations upon {@link AddPaymentMethodLifecycleDelegate} on {@link android.app.Activity#onDestroy()}.
     */
    void onDestroy() {
        // clear unsubscribes and removes the current members but leaves the container usable for
        // new subscriptions.
        compositeSubscription.clear();
    }

    public enum ResponseType {
        ShowOrderResponse, TransactionSuccess
    }
}
