/*
 * Drives the web view by calling its client's shouldOverrideUrlLoading with gateway-shaped URLs,
 * as a browser would on each redirect, and records in two lists what reaches the listeners. The
 * tests cover when a transaction starts and ends, when back is allowed, timing, which error type a
 * failure body yields, the add-payment-method flow, the deprecated setup methods, locale and
 * teardown.
 */
package hr.alralor.pay2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hr.alralor.pay2.api.PgwModule;
import hr.alralor.pay2.builders.AddCardModelBuilder;
import hr.alralor.pay2.data.ApiError;
import hr.alralor.pay2.data.BusinessError;
import hr.alralor.pay2.data.ModelsTest;
import hr.alralor.pay2.data.PaymentMethod;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.mitaBex.payment.payment.AddCardLifecycleDelegateImpl;
import hr.mitaBex.payment.payment.PaymentInfoModel;
import hr.mitaBex.payment.payment.TransactionLifecycleDelegateImpl;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebtehWebViewTest {
    private static final PaymentInfoModel INFO = ModelsTest.INFO;
    /**
     * A failure body with transaction details; its transaction_id of 9 is what the error-type test
     * expects to read back.
     */
    private static final String BUSINESS_ERROR = "{\"code\":300,\"error\":\"declined\",\"library_error\":false,"
            + "\"transaction_id\":9,\"masked_pan\":\"4111\",\"full_name\":\"N\",\"card_type\":\"visa\"}";

    /**
     * JUnit builds a new test instance for each test, so both lists start empty every time.
     */
    private final List<Object> successes = new ArrayList<>();
    private final List<ApiError> errors = new ArrayList<>();

    private TransactionLifecycleAdapter transactionAdapter() {
        // ArrayList.add always returns true, so each lambda returns Unit.INSTANCE, which the
        // Kotlin function types require; the null branch is never taken.
        return new TransactionLifecycleAdapter(INFO.getOrderNumber(), new PgwModule("token", false).getApi(),
                INFO.getClientSecret(), TransactionLifecycleAdapter.ResponseType.ShowOrderResponse,
                new TransactionLifecycleDelegateImpl(s -> successes.add(s) ? Unit.INSTANCE : null,
                        e -> errors.add(e) ? Unit.INSTANCE : null));
    }

    private WebtehWebView payCvv() {
        WebtehWebView view = new WebtehWebView(RuntimeEnvironment.getApplication()).initialize(false, 10_000);
        view.payCvv(transactionAdapter(), INFO.toPayCvvModel());
        return view;
    }

    private static void redirect(WebtehWebView view, String path, String body) {
        // URL-safe Base64 keeps any body inside one path segment; for example, {} becomes e30=,
        // which is appended after the page path.
        String encoded = Base64.getUrlEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
        view.getWebViewClient().shouldOverrideUrlLoading(view, "http://gateway/pgw" + path + "/" + encoded);
    }

    @Test
    public void startedTransactionThenSuccessReachesTheListener() {
        WebtehWebView view = payCvv();
        // The pay-cvv redirect starts the transaction, and a page outside the gateway keeps it
        // running, so back stays blocked until success ends it.
        redirect(view, "/api/pay-cvv", "{}");
        view.getWebViewClient().shouldOverrideUrlLoading(view, "https://acs.bank.example/challenge?id=abc123");
        assertFalse(view.isBackAllowed());
        redirect(view, "/api/success", "{\"id\":7,\"amount\":10.0,\"status\":\"approved\"}");

        assertEquals(7, ((TransactionSuccess) successes.get(0)).getId());
        assertTrue(view.isBackAllowed());
    }

    private static long logs(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void onlyABackPressDuringTheTransactionIsReported() {
        WebtehWebView view = new WebtehWebView(RuntimeEnvironment.getApplication()).initialize(false, 10_000);
        // isBackAllowed is asked twice, once with no transaction and once after the second start,
        // and only the second call may log the back-press message.
        assertTrue(view.isBackAllowed());

        view.payCvv(transactionAdapter(), INFO.toPayCvvModel());
        redirect(view, "/api/pay-cvv", "{}");
        // Success ends the first transaction, so the next pay-cvv redirect starts a new one.
        redirect(view, "/api/success", "{\"id\":7}");
        redirect(view, "/api/pay-cvv", "{}");
        assertFalse(view.isBackAllowed());
        assertEquals(1, logs("TransactionLifecycleDelegateImpl", "Hide back pressed and transaction is in progress"));
    }

    @Test
    public void eachStartCountsTheTimeoutAfresh() {
        // Runs once with a 3DS page between the start and pares and once without; the case name is
        // the failure message, which is null for the second case.
        for (String between : new String[]{"/default/3ds", null}) {
            WebtehWebView view = payCvv();
            redirect(view, "/api/pay-cvv", "{}");
            // Main-looper time advances only through idleFor, so six seconds pass before the pares
            // redirect and six after it; the assert needs the transaction still in progress after
            // both waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            if (between != null) {
                redirect(view, between, "{}");
            }
            redirect(view, "/api/pares", "{}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            assertFalse(between, view.isBackAllowed());
        }
    }

    @Test
    public void outcomeWithoutStartIsIgnored() {
        WebtehWebView view = payCvv();
        // Neither outcome follows a start, so both must be dropped without reaching a listener.
        redirect(view, "/api/success", "{\"id\":7}");
        redirect(view, "/api/error", BUSINESS_ERROR);

        assertTrue(successes.isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failureBodyDecidesTheErrorType() {
        WebtehWebView view = payCvv();
        // Each body follows its own start: a business error with transaction details, a plain
        // error body, and text that is not JSON.
        for (String body : new String[]{BUSINESS_ERROR, "{\"code\":200000,\"error\":\"digest\",\"library_error\":false}", "declined"}) {
            redirect(view, "/api/pay-cvv", "{}");
            redirect(view, "/api/error", body);
        }

        assertTrue(errors.get(0) instanceof BusinessError);
        assertEquals(9, ((BusinessError) errors.get(0)).getTransactionId());
        assertFalse(errors.get(1) instanceof BusinessError);
        assertEquals(200000, errors.get(1).getCode());
        assertEquals(200009, errors.get(2).getCode());
    }

    @Test
    public void threeDsPageEndsTheTransactionInProgress() {
        WebtehWebView view = payCvv();
        redirect(view, "/api/pay-cvv", "{}");
        // A 3DS page after the start ends the transaction in progress, so back is allowed and a
        // later success is not delivered.
        redirect(view, "/default/3ds", "{}");

        assertTrue(view.isBackAllowed());
        redirect(view, "/api/success", "{\"id\":7}");
        assertTrue(successes.isEmpty());
    }

    @Test
    public void addPaymentMethodSuccessReachesTheListener() {
        WebtehWebView view = new WebtehWebView(RuntimeEnvironment.getApplication()).initialize(false, 10_000);
        view.addPaymentMethod(new AddPaymentMethodLifecycleAdapter(INFO.getOrderNumber(),
                new PgwModule("token", false).getApi(), INFO.getMerchantKey(),
                new AddCardLifecycleDelegateImpl(s -> successes.add(s) ? Unit.INSTANCE : null,
                        e -> errors.add(e) ? Unit.INSTANCE : null)), INFO.toPaymentModel());
        redirect(view, "/api/process-add-payment-method", "{}");
        // The add-payment-method pages follow the same order of start, 3DS page and pares, and the
        // pares redirect must log the submitted message exactly once.
        redirect(view, "/default/add-payment-method-3ds", "{}");
        redirect(view, "/api/add-payment-method-pares", "{}");
        assertEquals(1, logs("AddCardLifecycleDelegateImpl", "Three D's submitted"));
        // The user id from the success body must come back on the PaymentMethod handed to the
        // listener.
        redirect(view, "/api/add-payment-method-success", "{\"id\":\"3\",\"user_id\":\"user-1\"}");

        assertEquals("user-1", ((PaymentMethod) successes.get(0)).getUserId());
    }

    @Test
    public void deprecatedInitializeLoadsTheSamePages() {
        WebtehWebView old = new WebtehWebView(RuntimeEnvironment.getApplication());
        // The deprecated path takes the adapter at initialize and the model at payCvv, and it must
        // load the same page as the current API.
        old.initialize(transactionAdapter(), false, 10_000);
        old.payCvv(INFO.toPayCvvModel());

        assertTrue(shadowOf(old).getLastLoadedUrl().contains("/default/pay-cvv/"));
        assertEquals(shadowOf(payCvv()).getLastLoadedUrl(), shadowOf(old).getLastLoadedUrl());

        // The builder copies the fixture's fields one by one, so the page it loads must equal the
        // one from toAddCardModel.
        old.addCard(new AddCardModelBuilder().setAmount(INFO.getAmount()).setAuthToken(INFO.getAuthToken())
                .setClientSecret(INFO.getClientSecret()).setMerchantId(INFO.getMerchantId())
                .setOrderNumber(INFO.getOrderNumber()).setSign(INFO.getSign()).setOrderInfo(INFO.getOrderInfo())
                .setAddress(INFO.getAddress()).setPhoneNumber(INFO.getPhoneNumber()).setCity(INFO.getCity())
                .setUserId(INFO.getUserId()).createAddCardModel());
        WebtehWebView current = new WebtehWebView(RuntimeEnvironment.getApplication()).initialize(false, 10_000);
        current.addCard(transactionAdapter(), INFO.toAddCardModel());
        assertEquals(shadowOf(current).getLastLoadedUrl(), shadowOf(old).getLastLoadedUrl());
    }

    @Test
    public void setLocaleChangesTheViewsConfiguration() {
        Locale before = Locale.getDefault();
        WebtehWebView view = payCvv();
        view.setLocale(Locale.GERMANY);
        // The default locale is restored at once, so later tests run with the one they started
        // with.
        Locale.setDefault(before);

        assertEquals(Locale.GERMANY, view.getContext().getResources().getConfiguration().locale);
    }

    @Test
    public void onDestroyDropsTheTimeoutCheckInFlight() {
        TestScheduler io = new TestScheduler();
        // Every IO scheduler becomes this TestScheduler, so work queued there runs only at
        // triggerActions.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            WebtehWebView view = payCvv();
            redirect(view, "/api/pay-cvv", "{}");
            // After ten seconds of main-looper time, onDestroy runs before the queued IO work is
            // released, and the main looper is then idled so any result posted back would be
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            view.onDestroy();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Resets the hooks even when the test fails, so later tests get the real schedulers.
            RxJavaHooks.reset();
        }

        // The list's text is the failure message, showing any error that got through.
        assertTrue(errors.toString(), errors.isEmpty());
    }
}
