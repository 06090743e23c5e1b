/*
 * Tests the payment plug-in by registering it with a Host and sending it method calls, against a
 * local gateway server that is started before each test at the pgw.url system property and stopped
 * after it. Every test loads fresh call arguments from example/call.json and gives the gateway the
 * merchant key found in them. The tests check the activity each method starts, the replies for
 * approved, declined and card-adding flows, cancellation, and the timeout path. The timeout tests
 * drive the web view client and the main looper by hand.
 */
package hr.mitaBex.payment.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gateway.GatewayStub;

import hr.alralor.pay2.view.WebtehWebView;
import hr.mitaBex.payment.payment.PaymentExample.Host;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentPluginTest {
    /**
     * A new gateway is started for each test, so saved orders and transactions never carry over
     * from one test to the next.
     */
    private GatewayStub gateway;
    /**
     * Reloaded in each test, so a test that removes a key does not affect the others.
     */
    private Map<String, Object> args;
    private final Host host = new Host();

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The pgw.url system property must be set, because the gateway binds to its host, port and
        // path.
        gateway = GatewayStub.start(System.getProperty("pgw.url"));
        args = (Map<String, Object>) PaymentExample.args("example/call.json");
        // The gateway checks check-order digests as SHA-1 of this key plus the order number, so
        // both sides must use the same key.
        gateway.setMerchantKey((String) args.get("merchantKey"));
        PaymentPlugin.registerWith(host);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    /**
     * Asserts that the reply kind is success and parses its value as a JSON string. A declined
     * payment also arrives this way, carrying the gateway's error object.
     */
    private JsonObject pay(String method) throws Exception {
        PaymentExample.Reply reply = host.pay(method, args);
        assertEquals("success", reply.kind);
        return new Gson().fromJson((String) reply.value, JsonObject.class);
    }

    @Test
    public void eachMethodStartsPaymentWebViewWithItsRequestCodeAndFlag() {
        // Each pair is a method name and its expected request code: pay_cvv gives 123, pay_card
        // 121 and add_card 122. Only the method of the same name sets its boolean extra, so
        // pay_cvv has neither extra.
        String[][] calls = {{"pay_cvv", "123"}, {"pay_card", "121"}, {"add_card", "122"}};
        for (String[] call : calls) {
            host.send(call[0], args);
            ShadowActivity.IntentForResult started = host.started();
            assertEquals(Integer.parseInt(call[1]), started.requestCode);
            assertEquals(PaymentWebView.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(call[0].equals("pay_card"), started.intent.getBooleanExtra("pay_card", false));
            assertEquals(call[0].equals("add_card"), started.intent.getBooleanExtra("add_card", false));
        }
    }

    @Test
    public void missingArgumentThrowsBeforeAnythingStarts() {
        args.remove("pmAlias");
        // Without pmAlias, send throws a NullPointerException, and no activity is recorded as
        // started.
        assertThrows(NullPointerException.class, () -> host.send("pay_cvv", args));
        assertNull(host.started());
    }

    @Test
    public void unknownMethodAnswersNotImplemented() {
        host.send("refund", args);
        assertEquals("notImplemented", host.reply.kind);
    }

    @Test
    public void approvedPayCvvRepliesTheTransaction() throws Exception {
        // The gateway declines unless this is set, so only approving tests call it.
        gateway.setApproving(true);
        JsonObject reply = pay("pay_cvv");

        // The delta is 0, so the amount must be exactly 10.0.
        assertEquals(10.0f, reply.get("amount").getAsFloat(), 0);
        assertEquals("approved", reply.get("status").getAsString());
        assertEquals(args.get("pmAlias"), reply.get("pm_alias").getAsString());
    }

    @Test
    public void declinedPayCvvRepliesTheBusinessError() throws Exception {
        // The gateway is left declining, so the reply holds its error: code 200001 and the id of
        // the recorded transaction, which is counted up from 1001.
        JsonObject reply = pay("pay_cvv");

        assertEquals(200001, reply.get("code").getAsInt());
        assertTrue(reply.get("transaction_id").getAsInt() > 0);
        assertEquals(args.get("pmAlias"), reply.get("pm_alias").getAsString());
    }

    @Test
    public void approvedPayCardRepliesTheTransaction() throws Exception {
        gateway.setApproving(true);
        JsonObject reply = pay("pay_card");

        assertEquals("approved", reply.get("status").getAsString());
        assertEquals(args.get("userId"), reply.get("user_id").getAsString());
    }

    @Test
    public void addCardRepliesThePaymentMethodOfTheUser() throws Exception {
        JsonObject reply = pay("add_card");

        assertEquals(args.get("userId"), reply.get("user_id").getAsString());
        assertEquals(args.get("merchantId"), reply.get("merchant_id").getAsString());
    }

    @Test
    public void leavingWithoutAResultAnswersCancelled() {
        host.send("pay_cvv", args);
        PaymentWebView screen = host.open();
        // The screen finishes without setting any result, which the plug-in reports as an error
        // with the message "Transaction cancelled!".
        screen.finish();

        PaymentExample.Reply reply = host.finish(screen);
        assertEquals("error", reply.kind);
        assertEquals("Transaction cancelled!", reply.value);
    }

    @Test
    public void resultsOfOtherActivitiesAreLeftToOtherListeners() {
        // The plug-in is built directly from the host's activity and is not registered. Request
        // code 7 is not 121, 122 or 123, so it returns false for both a cancelled and an OK
        // result.
        PaymentPlugin plugin = new PaymentPlugin(host.activity());
        assertFalse(plugin.onResponse(7, Activity.RESULT_CANCELED, null));
        assertFalse(plugin.onResponse(7, Activity.RESULT_OK, new Intent()));
    }

    /**
     * Starts pay_cvv and lets it time out. When submitted, the gateway took the payment but its
     * redirect never reached the web view. Returns the timeout check's log line.
     */
    private String timeOut(PaymentWebView screen, boolean submitted) throws Exception {
        WebtehWebView view = PaymentExample.webView(screen);
        // The page the gateway serves under /default/ redirects to /api/ with the same submit page
        // for pay-cvv. Swapping the path segment therefore gives the submit URL directly.
        String url = shadowOf(view).getLastLoadedUrl().replace("/default/", "/api/");
        view.getWebViewClient().shouldOverrideUrlLoading(view, url);
        if (submitted) {
            // With redirects off, the gateway records a declined transaction for the order, but
            // its outcome redirect reaches no one.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.getResponseCode();
        }

        // Moves the main looper's clock ahead 10 seconds so the delayed timeout runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Polls up to 100 times, 50 ms apart, for the check log line. It idles the looper each
        // time so that work posted from other threads can run. It returns null if no such line
        // appears.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TransactionLifecycleDelegateImpl")) {
                if (item.msg.startsWith("Check order id")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void timeoutAsksTheGatewayAndRepliesItsError() throws Exception {
        host.send("pay_cvv", args);
        PaymentWebView screen = host.open();
        // Nothing is submitted, so the gateway has no order to report. The test expects error code
        // 200010 in the plug-in's reply.
        timeOut(screen, false);

        JsonObject error = new Gson().fromJson((String) host.finish(screen).value, JsonObject.class);
        assertEquals(200010, error.get("code").getAsInt());
    }

    @Test
    public void timeoutChecksTheOrderWithTheMerchantKey() throws Exception {
        host.send("pay_cvv", args);
        PaymentWebView screen = host.open();
        String checked = timeOut(screen, true);

        // The check finds the declined order only because its digest matches the merchant key set
        // in start. After that check, the screen is still open.
        assertTrue(checked, checked.contains("status='declined'"));
        assertFalse(screen.isFinishing());
    }
}
