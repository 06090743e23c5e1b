/*
 * Checks the request models derived from the plug-in's payment info. It tests the order of fields
 * in each digest, and that parcel round trips and Gson parsing keep every field.
 */
package hr.alralor.pay2.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import hr.mitaBex.payment.payment.PaymentInfoModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * Every value is distinct, so a digest built in the wrong order or from the wrong field cannot
     * match by chance.
     */
    public static final PaymentInfoModel INFO = new PaymentInfoModel("10.00", "user-1", "token", "secret",
            "key", "merchant-1", "order-1", "sign", "EUR", "info", "android", "Street 1", "0991",
            "Zagreb", "alias-1");

    private static final Gson GSON = new Gson();

    static String sha1(String joined) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(joined.getBytes(StandardCharsets.UTF_8));
        // A positive BigInteger printed with %040x keeps its leading zero digits, giving the same
        // 40 lowercase characters as Utils.sha1Hash but from separate code.
        return String.format("%040x", new BigInteger(1, hash));
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void eachRequestHashesItsFieldsInItsDocumentedOrder() throws Exception {
        // The pay-cvv digest joins merchant-1, alias-1, token, order-1, sign, 10.00, EUR and
        // secret with no separators. Add-card leaves out alias-1, and the payment model uses only
        // merchant-1, order-1, token and secret.
        assertEquals(sha1("merchant-1alias-1tokenorder-1sign10.00EURsecret"), INFO.toPayCvvModel().digest);
        assertEquals(sha1("merchant-1tokenorder-1sign10.00EURsecret"), INFO.toAddCardModel().digest);
        assertEquals(sha1("merchant-1order-1tokensecret"), INFO.toPaymentModel().digest);
    }

    @Test
    public void parcelRoundTripsKeepEveryField() {
        assertEquals(INFO, roundTrip(INFO, PaymentInfoModel.CREATOR));

        AddCardModel card = INFO.toAddCardModel();
        // Models are compared through their Gson JSON, so every serialized field must survive the
        // round trip.
        assertEquals(GSON.toJson(card), GSON.toJson(roundTrip(card, AddCardModel.CREATOR)));

        PayCvvModel cvv = INFO.toPayCvvModel();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", cvv);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading the bundle with the model's class loader lets it find PayCvvModel when the
        // parcelable is unpacked.
        Bundle read = parcel.readBundle(PayCvvModel.class.getClassLoader());
        assertEquals(GSON.toJson(cvv), GSON.toJson(read.<PayCvvModel>getParcelable("model")));

        // The JSON sets a value for every key, so any field the parcel drops would show up as a
        // difference.
        TransactionSuccess success = GSON.fromJson("{\"id\":7,\"card_type\":\"visa\",\"pm_alias\":\"a\","
                + "\"ch_email\":\"e@x\",\"ch_full_name\":\"N\",\"response_code\":\"0000\",\"approval_code\":\"ac\","
                + "\"status\":\"approved\",\"merchant_id\":\"m\",\"masked_pan\":\"4111\",\"response_message\":\"ok\","
                + "\"amount\":10.5,\"expiry_date\":\"2912\",\"user_id\":\"u\"}", TransactionSuccess.class);
        assertEquals(GSON.toJson(success), GSON.toJson(roundTrip(success, TransactionSuccess.CREATOR)));

        PaymentMethod method = GSON.fromJson("{\"id\":\"1\",\"name\":\"n\",\"user_id\":\"u\",\"card_type\":\"visa\","
                + "\"masked_pan\":\"4111\",\"year\":\"2029\",\"month\":\"12\",\"merchant_id\":\"m\",\"expires_soon\":true}",
                PaymentMethod.class);
        assertEquals(method, roundTrip(method, PaymentMethod.CREATOR));
    }
}
