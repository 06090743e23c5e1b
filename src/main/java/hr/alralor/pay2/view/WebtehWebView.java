/*
 * Hosts the payment gateway pages in an Android WebView and passes each navigation to a
 * RedirectResolver, which classifies the URL and notifies the lifecycle delegate. Callers first
 * call initialize, which sets debug mode, the timeout and a Base64Resolver and configures the view
 * once. Each addCard, payCvv or addPaymentMethod call that takes an adapter then builds a fresh
 * RedirectResolver from it, encodes the model into the matching PgwModule URL and loads it.
 * Adapters register destroy hooks, and onDestroy runs them to cancel their pending API calls,
 * while isBackAllowed asks the resolver whether back navigation must be blocked.
 */
package hr.alralor.pay2.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import hr.alralor.pay2.api.PgwModule;
import hr.alralor.pay2.data.AddCardModel;
import hr.alralor.pay2.data.AddPaymentMethodModel;
import hr.alralor.pay2.data.PayCvvModel;
import hr.alralor.pay2.util.Base64Resolver;
import hr.alralor.pay2.util.InputResolver;
import hr.alralor.pay2.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebtehWebView extends WebView {
    private static final String TAG = "WebtehWebView";

    /**
     * Passed to every RedirectResolver built in setupRedirectResolver; only initialize(boolean,
     * long) sets it, so it stays 0 if only the deprecated initialize ran.
     */
    private long timeout;

    /**
     * Set at the end of setupWebView; prevents configuring the view twice and is checked by
     * requireInitialized.
     */
    private boolean initialized;
    private boolean debug;
    /**
     * Taken from the most recently attached adapter; receives log messages and the back-press
     * notice.
     */
    private SharedLifecycleDelegate delegate;

    private InputResolver inputResolver;
    private RedirectResolver redirectResolver;

    /**
     * Cleanup actions added each time an adapter is attached; a view reused for several payments
     * collects one hook per adapter, and onDestroy runs them all.
     */
    private List<Runnable> destroyHooks = new ArrayList<>();

    public WebtehWebView(Context context) {
        super(context);
    }

    public WebtehWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes the process-wide default Locale as well as this context's resource configuration, so
     * resources resolved afterwards use the new locale; a page already shown is not reloaded.
     */
    public final void setLocale(Locale locale) {
        Log.d(TAG, String.format("setting locale %s", locale));
        Context context = getContext();
        Configuration configuration = context.getResources().getConfiguration();
        Locale.setDefault(locale);
        configuration.locale = locale;
        context.getResources().updateConfiguration(
                configuration,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Deprecated
     */
    @Deprecated
    public final void initialize(
            @NonNull final TransactionLifecycleAdapter transactionLifecycleAdapter,
            boolean debug,
            long timeout
    ) {
        // Builds the resolver directly from the adapter with the timeout argument, leaving the
        // timeout field unchanged, and registers the adapter's destroy hook.
        this.debug = debug;
        this.delegate = transactionLifecycleAdapter.getDelegate();
        Gson gson = new Gson();
        this.inputResolver = new Base64Resolver(gson);
        this.redirectResolver = new RedirectResolver(
                transactionLifecycleAdapter,
                inputResolver,
                gson,
                timeout
        );
        setupWebView();
        this.destroyHooks.add(new Runnable() {
            @Override
            public void run() {
                transactionLifecycleAdapter.onDestroy();
            }
        });
    }

    /**
     * Must run before addCard, payCvv or addPaymentMethod, because it creates the inputResolver
     * that encodes their models; it returns this so calls can be chained.
     */
    public final WebtehWebView initialize(
            boolean debug,
            long timeout
    ) {
        this.debug = debug;
        this.timeout = timeout;
        this.inputResolver = new Base64Resolver(new Gson());
        setupWebView();
        return this;
    }

    final void setupWebView() {
        // A second call logs a stack trace in debug mode and otherwise returns silently, so the
        // settings and clients are applied only once.
        if (initialized) {
            if (debug) {
                Log.e(TAG, "Already initialized", new RuntimeException());
            }
            return;
        }

        WebSettings webSettings = getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);

        // setWebContentsDebuggingEnabled exists from API 19 and applies to every WebView in the
        // app, so it is turned on only in debug mode on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Each view starts with no cached pages and no back history.
        clearCache(true);
        clearHistory();

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (debug) {
                    Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                }

                // Every navigation is classified and reported to the delegate; returning false
                // lets the WebView load the URL itself, so watching a redirect never blocks it.
                ResolvedUrlResult resolvedUrlResult = redirectResolver.resolve(url);
                redirectResolver.notifyDelegate(resolvedUrlResult, url);
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient());
        initialized = true;
    }

    @Override
    public final void loadUrl(String url) {
        if (debug) {
            Log.d(TAG, "loadUrl: " + url);
        }

        super.loadUrl(url);
    }

    /**
     * Checks that setupWebView has run and that a resolver and a delegate exist; the last two come
     * from setupRedirectResolver or the deprecated initialize.
     */
    private void requireInitialized() {
        if (!initialized) {
            throw new IllegalStateException(
                    "WebTehWebView not initialized, initialize method not called!"
            );
        }

        if (redirectResolver == null) {
            throw new IllegalStateException(
                    "RedirectResolver == null, initialize method not called!"
            );
        }

        if (delegate == null) {
            throw new IllegalStateException("delegate == null, initialize method not called!");
        }
    }

    /**
     * Replaces any earlier resolver and delegate with ones tied to this adapter, so the latest
     * call decides where events go; the previous adapter's hook stays in destroyHooks.
     */
    private void setupRedirectResolver(final TransactionLifecycleAdapter adapter) {
        Objects.requireNonNull(adapter);

        this.redirectResolver = new RedirectResolver(
                adapter,
                inputResolver,
                new Gson(),
                timeout
        );
        this.delegate = adapter.getDelegate();

        destroyHooks.add(new Runnable() {
            @Override
            public void run() {
                adapter.onDestroy();
            }
        });
    }

    /**
     * Does the same for the add-payment-method flow, whose adapter also supplies the delegate.
     */
    private void setupRedirectResolver(final AddPaymentMethodLifecycleAdapter adapter) {
        Objects.requireNonNull(adapter);

        this.redirectResolver = new RedirectResolver(
                adapter,
                inputResolver,
                new Gson(),
                timeout
        );
        this.delegate = adapter.getDelegate();

        destroyHooks.add(new Runnable() {
            @Override
            public void run() {
                adapter.onDestroy();
            }
        });
    }

    @Deprecated
    public final void addCard(@NonNull AddCardModel addCardModel) {
        // Relies on a resolver already attached, either by the deprecated initialize or by an
        // earlier call that took an adapter.
        requireInitialized();

        Objects.requireNonNull(addCardModel, "addCardModel == null");
        delegate.logTransactionInfo(String.format(
                "Add card loaded with order number: %s",
                addCardModel.getOrderNumber()
        ));
        loadUrl(String.format(PgwModule.API_URL_ADD_CARD, inputResolver.encode(addCardModel)));
    }

    public final void addCard(
            TransactionLifecycleAdapter transactionLifecycle,
            @NonNull AddCardModel addCardModel
    ) {
        // The adapter is attached before requireInitialized, which would otherwise fail on a view
        // that has no resolver yet.
        setupRedirectResolver(transactionLifecycle);

        requireInitialized();

        Objects.requireNonNull(addCardModel, "addCardModel == null");
        delegate.logTransactionInfo(String.format(
                "Add card loaded with order number: %s",
                addCardModel.getOrderNumber()
        ));
        loadUrl(String.format(PgwModule.API_URL_ADD_CARD, inputResolver.encode(addCardModel)));
    }


    /**
     * Uses whatever resolver and delegate are already attached, unlike the overload below, which
     * attaches a new adapter first.
     */
    public final void payCvv(@NonNull PayCvvModel payCvvModel) {
        Objects.requireNonNull(payCvvModel, "model == null");
        requireInitialized();

        delegate.logTransactionInfo(String.format(
                "Pay cvv loaded with order number: %s",
                payCvvModel.getOrderNumber()
        ));
        loadUrl(String.format(PgwModule.API_URL_PAY_CVV, inputResolver.encode(payCvvModel)));
    }

    public final void payCvv(
            TransactionLifecycleAdapter transactionLifecycle,
            @NonNull PayCvvModel payCvvModel
    ) {
        setupRedirectResolver(transactionLifecycle);

        Objects.requireNonNull(payCvvModel, "model == null");
        requireInitialized();

        delegate.logTransactionInfo(String.format(
                "Pay cvv loaded with order number: %s",
                payCvvModel.getOrderNumber()
        ));
        loadUrl(String.format(PgwModule.API_URL_PAY_CVV, inputResolver.encode(payCvvModel)));
    }

    public final void addPaymentMethod(
            AddPaymentMethodLifecycleAdapter adapter,
            AddPaymentMethodModel addPaymentMethodModel
    ) {
        // Attaching comes before the initialization check; a null adapter is rejected by
        // Objects.requireNonNull inside setupRedirectResolver.
        setupRedirectResolver(adapter);
        requireInitialized();
        delegate.logTransactionInfo(String.format(
                "AddPaymentMethod loaded with order number: %s",
                addPaymentMethodModel.getOrderNumber()
        ));
        loadUrl(String.format(
                PgwModule.API_URL_ADD_PAYMENT_METHOD,
                inputResolver.encode(addPaymentMethodModel)
        ));
    }

    /**
     * Returns true when no resolver is attached or no transaction is in progress; otherwise it
     * tells the delegate and returns false so the caller stays on the page.
     */
    public boolean isBackAllowed() {
        if (redirectResolver == null || !redirectResolver.isTransactionInProgress()) {
            return true;
        }
        delegate.backPressedTransactionInProgress();
        return false;
    }

    /**
     * Runs the hooks in the order they were added, then empties the list, so a second call does
     * nothing.
     */
    public void onDestroy() {
        for (Runnable runnable : destroyHooks) {
            runnable.run();
        }

        destroyHooks.clear();
    }

    /**
     * Values come from redirectResolver.resolve in shouldOverrideUrlLoading and go straight back
     * to notifyDelegate along with the URL.
     */
    enum ResolvedUrlResult {
        UNKNOWN,
        STARTED_TRANSACTION,
        ADD_PAYMENT_METHOD_STARTED_TRANSACTION,

        TRANSACTION_SUCCESS,
        TIMEOUT,

        THREE_DS,
        ADD_PAYMENT_METHOD_THREE_DS,

        STARTED_TRANSACTION_3DS,
        ADD_PAYMENT_METHOD_STARTED_TRANSACTION_3DS,

        TRANSACTION_FAILURE,

        ADD_PAYMENT_METHOD_SUCCESS,
        ADD_PAYMENT_METHOD_FAILURE,
    }
}
