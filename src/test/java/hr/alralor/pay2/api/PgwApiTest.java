/*
 * Exercises the API client against the gateway stub. The plug-in, driven through the example host,
 * first creates the orders and cards that the client then looks up, updates and deletes. Each test
 * gets a fresh stub, host and client, and the stub is stopped after each test.
 */
package hr.alralor.pay2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import gateway.GatewayStub;

import hr.alralor.pay2.data.DeletePaymentResponse;
import hr.alralor.pay2.data.PaymentMethod;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.alralor.pay2.data.UpdatePaymentResponse;
import hr.alralor.pay2.util.Utils;
import hr.mitaBex.payment.payment.PaymentExample;
import hr.mitaBex.payment.payment.PaymentPlugin;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PgwApiTest {
    /**
     * Calendar months are zero-based, so this constant holds the first month, which toExpiryDate
     * must print as 01.
     */
    private static final Date JANUARY_2031 = new GregorianCalendar(2031, Calendar.JANUARY, 15).getTime();

    private GatewayStub gateway;
    private final PgwApi api = new PgwModule("token", false).getApi();
    private final PaymentExample.Host host = new PaymentExample.Host();
    private Map<?, ?> args;

    @Before
    public void start() throws Exception {
        gateway = GatewayStub.start(System.getProperty("pgw.url"));
        args = PaymentExample.args("example/call.json");
        // The stub gets the same merchant key that the call file carries, and the test builds its
        // own digests from that key too.
        gateway.setMerchantKey((String) args.get("merchantKey"));
        PaymentPlugin.registerWith(host);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private <T> T pay(String method, Class<T> type) throws Exception {
        // The reply's value is taken as JSON text and decoded into the requested type.
        return new Gson().fromJson((String) host.pay(method, args).value, type);
    }

    private List<PaymentMethod> savedCards() {
        return api.paymentMethods((String) args.get("userId")).toBlocking().value().getPaymentMethods();
    }

    @Test
    public void expiryDateIsYearAndOneBasedMonth() {
        // Both dates show the month shifted to one-based and padded to two digits, with the day
        // dropped.
        assertEquals("2031-01", PgwApiProxy.toExpiryDate(JANUARY_2031));
        assertEquals("2030-12", PgwApiProxy.toExpiryDate(new GregorianCalendar(2030, Calendar.DECEMBER, 1).getTime()));
    }

    @Test
    public void looksUpAnOrderPaidThroughThePlugin() throws Exception {
        gateway.setApproving(true);
        TransactionSuccess paid = pay("pay_cvv", TransactionSuccess.class);
        String orderNumber = (String) args.get("orderNumber");
        // The lookup digest is the SHA-1 of the merchant key followed directly by the order
        // number, with no separator.
        String digest = Utils.sha1Hash(args.get("merchantKey") + orderNumber);

        assertEquals("approved", api.checkOrderId(orderNumber, digest).toBlocking().value().getStatus());
        // All three lookups must agree with the transaction that the plug-in reported as paid.
        assertEquals(paid.getId(), api.checkOrder(orderNumber, digest).toBlocking().value().getId());
        assertEquals(orderNumber, api.checkTransaction(paid.getId()).toBlocking().value().getOrderNumber());
    }

    @Test
    public void looksUpTheErrorOfADeclinedTransaction() throws Exception {
        // Approval is not switched on here; the plug-in's reply is decoded as a business error to
        // get its transaction id.
        int id = pay("pay_card", hr.alralor.pay2.data.BusinessError.class).getTransactionId();

        assertEquals(200001, api.getError(id).toBlocking().value().getCode());
        assertEquals("declined", api.checkTransaction(id).toBlocking().value().getStatus());
    }

    @Test
    public void savedCardsAreListedUpdatedAndDeleted() throws Exception {
        String id = pay("add_card", PaymentMethod.class).getId();
        assertEquals(id, savedCards().get(0).getId());

        // An update with the constant date must show up in the listing as separate year and
        // two-digit month text.
        assertTrue(api.updatePaymentMethod(id, JANUARY_2031).toBlocking().value().succeded());
        assertEquals("2031", savedCards().get(0).getYear());
        assertEquals("01", savedCards().get(0).getMonth());

        // Deleting the only saved card must leave the listing empty.
        assertTrue(api.deletePaymentMethod(id, "expired").toBlocking().value().succeded());
        assertTrue(savedCards().isEmpty());
    }

    @Test
    public void failedCardCallsBecomeErrorResponses() {
        // For an unknown id, the failure comes back as a value carrying an error response, not as
        // a failing Single.
        DeletePaymentResponse deleted = api.deletePaymentMethod("404", "lost").toBlocking().value();
        assertEquals("not_found", deleted.getErrorResponse().getCode());
        assertFalse(deleted.getErrorResponse().getErrors().isEmpty());
        UpdatePaymentResponse updated = api.updatePaymentMethod("404", JANUARY_2031).toBlocking().value();
        assertEquals("not_found", updated.getErrorResponse().getCode());
        assertThrows(NullPointerException.class, () -> api.updatePaymentMethod(null, JANUARY_2031).toBlocking().value());

        // With the stub stopped, the call cannot reach the server, yet it still yields a value,
        // with code not_deleted.
        gateway.stop();
        assertEquals("not_deleted", api.deletePaymentMethod("1", "lost").toBlocking().value().getErrorResponse().getCode());
    }
}
