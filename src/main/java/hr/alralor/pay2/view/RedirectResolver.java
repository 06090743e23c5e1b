/*
 * Classifies web view redirect URLs into ResolvedUrlResult codes by matching known path fragments.
 * It then dispatches each code to a RedirectResolverRunnable registered for either the payment
 * flow or the add-payment-method flow, chosen by the constructor. The runnables share the
 * transactionInProgress flag and the Handler-driven timeout: start runnables set the flag and
 * begin tracking, and terminal runnables check it, clear it and stop tracking. When the timeout
 * expires, TIMEOUT is sent through the same notifyDelegate path. Each runnable's JSON is the
 * decoded last path segment of the URL.
 */
package hr.alralor.pay2.view;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hr.alralor.pay2.data.ApiError;
import hr.alralor.pay2.data.ApiErrors;
import hr.alralor.pay2.data.BusinessError;
import hr.alralor.pay2.util.InputResolver;
import hr.alralor.pay2.util.Objects;
import hr.alralor.pay2.view.WebtehWebView.ResolvedUrlResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class RedirectResolver {

    /**
     * Path fragment to code, filled for both flows whichever constructor ran.
     */
    private final Map<String, ResolvedUrlResult> resolvedUrlResultMap = new HashMap<>();

    /**
     * Code to handler; only one flow's codes plus TIMEOUT are registered, so codes of the other
     * flow are just logged by notifyDelegate.
     */
    private final Map<ResolvedUrlResult, RedirectResolverRunnable> resolvedUrlRunnableMap = new HashMap<>();

    private final InputResolver inputResolver;

    private final Gson gson;

    /**
     * Interval period of the handler.
     */
    private final int timeoutHandlerPeriod = 500;

    /**
     * Time elapsed since timeout tracking started.
     */
    private long timePassed;
    /**
     * The time out period.
     */
    private final long timeout;

    /**
     * Set by StartedTransactionResolverRunnable and cleared by every terminal runnable, so one
     * start leads to a single handled outcome.
     */
    private boolean transactionInProgress;

    /**
     * Non-null only while tracking; stopTimeoutTracking uses null to mean no timer is pending.
     */
    private Runnable timeoutRunnable;

    /**
     * Created without a Looper argument, so it posts to the constructing thread's Looper; that
     * thread must have one.
     */
    private final Handler handler;

    private final SharedLifecycleDelegate sharedLifecycleDelegate;

    RedirectResolver(@NonNull AddPaymentMethodLifecycleAdapter addPaymentMethodLifecycleAdapter,
                     @NonNull InputResolver inputResolver,
                     Gson gson,
                     long timeout) {
        // The timeout must cover at least two 500 ms ticks: 1000 is accepted and 999 throws.
        if(timeout < (timeoutHandlerPeriod * 2)) {
            throw new IllegalArgumentException("Timeout must be greater or equal = " + (timeoutHandlerPeriod * 2));
        }

        Objects.requireNonNull(addPaymentMethodLifecycleAdapter);
        this.inputResolver = Objects.requireNonNull(inputResolver);
        this.gson = gson;
        this.timeout = timeout;
        handler = new Handler();

        sharedLifecycleDelegate = addPaymentMethodLifecycleAdapter.getDelegate();

        addResolvedUrlItems();
        // The overload is picked by the static adapter type, which decides which flow's handlers
        // are registered.
        addResolvedUrlRunnable(addPaymentMethodLifecycleAdapter, addPaymentMethodLifecycleAdapter.getDelegate());
    }

    RedirectResolver(@NonNull TransactionLifecycleAdapter transactionLifecycleAdapter,
                     @NonNull InputResolver inputResolver,
                     Gson gson,
                     long timeout) {
        if(timeout < (timeoutHandlerPeriod * 2)) {
            throw new IllegalArgumentException("Timeout must be greater or equal = " + (timeoutHandlerPeriod * 2));
        }

        Objects.requireNonNull(transactionLifecycleAdapter);
        this.inputResolver = Objects.requireNonNull(inputResolver);
        this.gson = gson;
        this.timeout = timeout;
        handler = new Handler();

        // Must be set before addResolvedUrlRunnable, which builds the start runnable from this
        // field.
        sharedLifecycleDelegate = transactionLifecycleAdapter.getDelegate();

        addResolvedUrlItems();
        addResolvedUrlRunnable(transactionLifecycleAdapter, transactionLifecycleAdapter.getDelegate());
    }

    private void addResolvedUrlRunnable(TransactionLifecycleAdapter transactionLifecycleAdapter, TransactionLifecycleDelegate transactionLifecycleDelegate) {
        final StartedTransactionResolverRunnable startedTransactionResolverRunnable = new StartedTransactionResolverRunnable(sharedLifecycleDelegate);
        final ThreeDSResolverRunnable threeDSResolverRunnable = new ThreeDSResolverRunnable(transactionLifecycleDelegate);
        final SuccessTransactionResolverRunnable successTransactionResolverRunnable = new SuccessTransactionResolverRunnable(transactionLifecycleDelegate, gson);
        // Wrapping adapter.timeout in a Runnable lets one TimeoutResolverRunnable class serve both
        // adapter types.
        final TimeoutResolverRunnable timeoutResolverRunnable = new TimeoutResolverRunnable(transactionLifecycleDelegate, new Runnable() {
            @Override
            public void run() {
                transactionLifecycleAdapter.timeout();
            }
        });
        final TransactionFailureResolverRunnable transactionFailureResolverRunnable = new TransactionFailureResolverRunnable(transactionLifecycleDelegate);

        // The plain and 3DS start codes share one instance, which checks the code to decide
        // whether to also report a 3DS submission.
        resolvedUrlRunnableMap.put(ResolvedUrlResult.STARTED_TRANSACTION, startedTransactionResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.STARTED_TRANSACTION_3DS, startedTransactionResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.TRANSACTION_SUCCESS, successTransactionResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.TRANSACTION_FAILURE, transactionFailureResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.THREE_DS, threeDSResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.TIMEOUT, timeoutResolverRunnable);
    }

    private void addResolvedUrlRunnable(AddPaymentMethodLifecycleAdapter addPaymentMethodLifecycleAdapter, AddPaymentMethodLifecycleDelegate addPaymentMethodLifecycleDelegate) {
        final StartedTransactionResolverRunnable startedTransactionResolverRunnable = new StartedTransactionResolverRunnable(addPaymentMethodLifecycleDelegate);
        final ThreeDSResolverRunnable threeDSResolverRunnable = new ThreeDSResolverRunnable(addPaymentMethodLifecycleDelegate);
        final AddPaymentMethodSuccessRunnable addPaymentMethodSuccessRunnable = new AddPaymentMethodSuccessRunnable(addPaymentMethodLifecycleDelegate, gson);
        final TransactionFailureResolverRunnable transactionFailureResolverRunnable = new TransactionFailureResolverRunnable(addPaymentMethodLifecycleDelegate);
        final TimeoutResolverRunnable timeoutResolverRunnable = new TimeoutResolverRunnable(addPaymentMethodLifecycleDelegate, new Runnable() {
            @Override
            public void run() {
                addPaymentMethodLifecycleAdapter.timeout();
            }
        });

        resolvedUrlRunnableMap.put(ResolvedUrlResult.ADD_PAYMENT_METHOD_STARTED_TRANSACTION, startedTransactionResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.ADD_PAYMENT_METHOD_STARTED_TRANSACTION_3DS, startedTransactionResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.ADD_PAYMENT_METHOD_SUCCESS, addPaymentMethodSuccessRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.ADD_PAYMENT_METHOD_FAILURE, transactionFailureResolverRunnable);
        resolvedUrlRunnableMap.put(ResolvedUrlResult.ADD_PAYMENT_METHOD_THREE_DS, threeDSResolverRunnable);
        // TIMEOUT is the only code registered in both flows, since startTimeoutTracking sends it
        // for either.
        resolvedUrlRunnableMap.put(ResolvedUrlResult.TIMEOUT, timeoutResolverRunnable);
    }

    /**
     * No fragment contains another. A new fragment that contained, or sat inside, an existing one
     * would make resolve depend on HashMap iteration order.
     */
    private void addResolvedUrlItems() {
        resolvedUrlResultMap.put("/api/add-card", ResolvedUrlResult.STARTED_TRANSACTION);
        resolvedUrlResultMap.put("/api/pay-cvv", ResolvedUrlResult.STARTED_TRANSACTION);
        resolvedUrlResultMap.put("/api/pares", ResolvedUrlResult.STARTED_TRANSACTION_3DS);
        resolvedUrlResultMap.put("/default/3ds", ResolvedUrlResult.THREE_DS);
        resolvedUrlResultMap.put("/api/success", ResolvedUrlResult.TRANSACTION_SUCCESS);
        resolvedUrlResultMap.put("/api/error", ResolvedUrlResult.TRANSACTION_FAILURE);
        resolvedUrlResultMap.put("/api/process-add-payment-method", ResolvedUrlResult.ADD_PAYMENT_METHOD_STARTED_TRANSACTION);
        resolvedUrlResultMap.put("/api/add-payment-method-pares", ResolvedUrlResult.ADD_PAYMENT_METHOD_STARTED_TRANSACTION_3DS);
        resolvedUrlResultMap.put("/default/add-payment-method-3ds", ResolvedUrlResult.ADD_PAYMENT_METHOD_THREE_DS);
        resolvedUrlResultMap.put("/api/add-payment-method-success", ResolvedUrlResult.ADD_PAYMENT_METHOD_SUCCESS);
        resolvedUrlResultMap.put("/api/add-payment-method-error", ResolvedUrlResult.ADD_PAYMENT_METHOD_FAILURE);
    }

    ResolvedUrlResult resolve(String url) {
        final Set<String> resolvedUrlSet = resolvedUrlResultMap.keySet();

        for(String resolvedUrl : resolvedUrlSet) {
            if(url.contains(resolvedUrl)) {
                return resolvedUrlResultMap.get(resolvedUrl);
            }
        }

        // No runnable is registered for UNKNOWN, so passing it on to notifyDelegate only logs.
        return ResolvedUrlResult.UNKNOWN;
    }

    void notifyDelegate(ResolvedUrlResult resolvedCode, @Nullable String resolvedUrl) {
        // A null URL, as sent on timeout, yields no segments and so a null json.
        final String[] params = resolvedUrl == null ? new String[0] : resolvedUrl.split("/");

        sharedLifecycleDelegate.logTransactionInfo(String.format("notifyDelegate: resolvedCode %d", resolvedCode.ordinal()));

        if(resolvedUrlRunnableMap.containsKey(resolvedCode)) {
            // Takes the last segment, e.g. "abc" from ".../api/success/abc", and decodes it with
            // InputResolver; split drops trailing empty strings, so ".../abc/" also gives "abc".
            final String json = params.length == 0 ? null : inputResolver.decode(params[params.length - 1]);
            resolvedUrlRunnableMap.get(resolvedCode).run(resolvedCode, resolvedUrl, this, json);
        } else {
            sharedLifecycleDelegate.logTransactionInfo(String.format("notifyDelegate runnable not available: resolvedCode %d", resolvedCode.ordinal()));
        }
    }

    /**
     * BusinessError is tried first; a null result (e.g. null json) or one failing isValid falls
     * back to ApiError. Malformed JSON is reported as a library parsing error instead.
     */
    void handleTransactionFailure(@Nullable String json) {
        try {
            BusinessError businessError = gson.fromJson(json, BusinessError.class);

            if(businessError == null || !businessError.isValid()) {
                ApiError apiError = gson.fromJson(json, ApiError.class);
                sharedLifecycleDelegate.logTransactionInfo(String.format("Transaction failure %s", apiError));
                sharedLifecycleDelegate.handleTransactionError(apiError);
            } else {
                sharedLifecycleDelegate.logTransactionInfo(String.format("Transaction failure %s", businessError));
                sharedLifecycleDelegate.handleTransactionError(businessError);

            }
        } catch (JsonSyntaxException e) {
            sharedLifecycleDelegate.logTransactionInfo(String.format("Transaction failure %s", e.getMessage()));
            sharedLifecycleDelegate.handleTransactionError(ApiErrors.libraryParsingError(e));
        }
    }

    /**
     * Does nothing when no timer is pending; otherwise it cancels the pending tick and resets
     * elapsed time so the next start counts from zero.
     */
    void stopTimeoutTracking() {
        if(timeoutRunnable != null) {
            sharedLifecycleDelegate.logTransactionInfo("Stoping timeout tracking");
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
            timePassed = 0;
        }
    }

    /**
     * Cancels any earlier tracker first, so only one tick chain runs. With a timeout of 1200,
     * ticks add up to 500, 1000, then 1500, and TIMEOUT fires on the third tick, about 1500 ms
     * after start.
     */
    void startTimeoutTracking() {
        stopTimeoutTracking();
        sharedLifecycleDelegate.logTransactionInfo("Starting timeout tracking");
        timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                timePassed = timePassed + timeoutHandlerPeriod;
                if (timePassed >= timeout) {
                    timePassed = 0;
                    sharedLifecycleDelegate.logTransactionInfo(String.format("Transaction timeout with timeout %d", timeout));
                    // TimeoutResolverRunnable acts on this only while a transaction is in
                    // progress, and then stops tracking itself.
                    notifyDelegate(ResolvedUrlResult.TIMEOUT, null);
                } else {
                    // Reposts through the field, so a stop that nulled it between ticks has
                    // already removed this callback.
                    handler.postDelayed(timeoutRunnable, timeoutHandlerPeriod);
                }
            }
        };

        handler.postDelayed(timeoutRunnable, timeoutHandlerPeriod);
    }

    boolean isTransactionInProgress() {
        return transactionInProgress;
    }

    void setTransactionInProgress(boolean transactionInProgress) {
        this.transactionInProgress = transactionInProgress;
    }

    /**
     * Handlers get the code, the raw URL (null on timeout), this resolver for shared state, and
     * the decoded JSON.
     */
    interface RedirectResolverRunnable {
        void run(ResolvedUrlResult resolvedCode, @Nullable String resolvedUrl, RedirectResolver resolver, String json);
    }
}
