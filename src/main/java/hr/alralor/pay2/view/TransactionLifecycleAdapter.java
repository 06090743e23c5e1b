/*
 * Runs a fallback status check for one order when a payment page stalls. timeout() stops the web
 * view through the delegate, then asks PgwApi for the order's state on an I/O thread and hands the
 * outcome back to the delegate on the Android main thread. The ResponseType fixed at construction
 * decides which API call runs and which success callback fires. Each request's Subscription is
 * kept in one CompositeSubscription, and onDestroy clears it so results still pending are dropped
 * once the owning view is torn down.
 */
package hr.alralor.pay2.view;

import androidx.annotation.NonNull;

import hr.alralor.pay2.api.PgwApi;
import hr.alralor.pay2.data.ApiError;
import hr.alralor.pay2.data.ApiErrors;
import hr.alralor.pay2.data.ShowOrderResponse;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.alralor.pay2.util.DeprecationError;
import hr.alralor.pay2.util.Objects;
import hr.alralor.pay2.util.Utils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Adapter for dealing with transaction events wrapper class, has callbacks for useful stuff
 */
public final class TransactionLifecycleAdapter {
    private final PgwApi pgwApi;
    private final String merchantKey;
    private final String orderNumber;

    /**
     * Holds every Subscription started by timeout(); repeated timeouts add more entries, and
     * clear() in onDestroy unsubscribes them all while leaving the container usable.
     */
    private final CompositeSubscription compositeSubscription;
    @NonNull private final TransactionLifecycleDelegate delegate;
    /**
     * Chooses between checkOrderId and checkOrder in timeout().
     */
    @NonNull private final ResponseType responseType;

    public TransactionLifecycleAdapter(
            @NonNull String orderNumber,
            @NonNull PgwApi pgwApi,
            @NonNull String merchantKey,
            @NonNull ResponseType responseType,
            @NonNull TransactionLifecycleDelegate delegate
    ) {
        // Four of the five arguments are checked, so a null among them fails here rather than
        // later inside an Rx callback; responseType is not checked, and a null value takes the
        // checkOrder branch in timeout().
        Objects.requireNonNull(orderNumber, "orderNumber == null");
        Objects.requireNonNull(pgwApi, "pgwApi == null");
        Objects.requireNonNull(merchantKey, "merchantKey == null");
        Objects.requireNonNull(delegate, "delegate == null");

        this.delegate = delegate;
        this.merchantKey = merchantKey;
        this.responseType = responseType;
        this.pgwApi = pgwApi;
        this.orderNumber = orderNumber;
        this.compositeSubscription = new CompositeSubscription();
    }

    /**
     * Deprecated
     */
    @Deprecated
    public TransactionLifecycleAdapter(
            @NonNull String orderNumber,
            @NonNull PgwApi pgwApi,
            @NonNull String merchantKey,
            @NonNull ResponseType responseType
    ) throws DeprecationError {
        // Always throws, so callers using this signature fail at runtime and must pass a delegate
        // instead.
        throw new DeprecationError("Use TransactionLifecycleAdapter#TransactionLifecycleAdapter" +
                "(String, PgwApi, String, ResponseType, TransactionLifecycle)");
    }

    /**
     * Deprecated
     */
    @Deprecated
    public TransactionLifecycleAdapter(
            @NonNull String orderNumber,
            @NonNull PgwApi pgwApi,
            @NonNull String merchantKey
    ) throws DeprecationError {
        // Throws like the constructor above: no adapter can be built without a delegate.
        throw new DeprecationError("Use TransactionLifecycleAdapter#TransactionLifecycleAdapter" +
                "(String, PgwApi, String, ResponseType, TransactionLifecycle)");
    }

    /**
     * Stops the web view load and checks the order status with the API
     */
    public final void timeout() {
        // The page load is stopped before the request is made; the request then runs
        // asynchronously, and this method returns at once with only the subscription recorded.
        delegate.logTransactionInfo("TransactionLifecycleAdapter#timeout handling");
        delegate.logTransactionInfo("delegate#stopWebViewLoad");
        delegate.stopWebViewLoad();
        Subscription subscription;
        if (responseType == ResponseType.ShowOrderResponse) {
            // The second argument is Utils.sha1Hash of merchantKey followed directly by
            // orderNumber, e.g. key "k1" and order "42" hash the string "k142". subscribeOn moves
            // the network call to the I/O scheduler, and observeOn delivers both callbacks on the
            // main thread.
            subscription = pgwApi.checkOrderId(
                    orderNumber,
                    Utils.sha1Hash(merchantKey + orderNumber)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<ShowOrderResponse>() {
                        @Override
                        public void call(ShowOrderResponse showOrderResponse) {
                            delegate.logTransactionInfo(String.format(
                                    "Check order id success %s",
                                    showOrderResponse
                            ));
                            delegate.checkOrderIdSuccess(showOrderResponse);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // An error that is already an ApiError passes through unchanged;
                            // anything else, such as an I/O exception, is wrapped by
                            // ApiErrors.libraryUnknownError, so handleTransactionError always
                            // receives an ApiError.
                            ApiError apiError;
                            if (e instanceof ApiError) {
                                apiError = (ApiError) e;
                            } else {
                                apiError = ApiErrors.libraryUnknownError(e);
                            }

                            delegate.logTransactionInfo(String.format(
                                    "Check order id failure %s",
                                    apiError
                            ));
                            delegate.handleTransactionError(apiError);
                        }
                    }
            );
        } else {
            // Any responseType other than ShowOrderResponse uses checkOrder, whose
            // TransactionSuccess result goes to transactionSuccess(); the hash argument is built
            // the same way as above.
            subscription = pgwApi.checkOrder(
                    orderNumber,
                    Utils.sha1Hash(merchantKey + orderNumber)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<TransactionSuccess>() {
                        @Override
                        public void call(TransactionSuccess transactionSuccess) {
                            delegate.logTransactionInfo(String.format(
                                    "Check order success %s",
                                    transactionSuccess
                            ));
                            delegate.transactionSuccess(transactionSuccess);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            ApiError apiError;
                            if (e instanceof ApiError) {
                                apiError = (ApiError) e;
                            } else {
                                apiError = ApiErrors.libraryUnknownError(e);
                            }

                            delegate.logTransactionInfo(String.format(
                                    "Check order failure %s",
                                    apiError
                            ));
                            delegate.handleTransactionError(apiError);
                        }
                    }
            );
        }

        // Recording the subscription lets onDestroy cancel it; a result arriving after clear() is
        // not delivered to the delegate.
        compositeSubscription.add(subscription);
    }

    @NonNull
    public TransactionLifecycleDelegate getDelegate() {
        return delegate;
    }

    /**
     * Package-private; runs through the destroy hooks WebtehWebView registers, so it fires when
     * that view's onDestroy is called.
     */
    void onDestroy() {
        compositeSubscription.clear();
    }

    /**
     * Picks which order-check endpoint timeout() calls and which delegate success callback
     * receives the result.
     */
    public enum ResponseType {
        ShowOrderResponse,
        TransactionSuccess,
    }

}
