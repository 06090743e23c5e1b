/*
 * Holds the request data for paying with a saved payment method and derives a digest from it. The
 * data can come from raw strings, from a Merchant plus PayCvvOrderDetails plus an optional
 * Customer, or from a Parcel. Every constructor ends by calling generateDigest, so digest always
 * matches the other fields and is never supplied by a caller or written to a parcel. Gson uses the
 * @Expose and @SerializedName annotations to map each field to its JSON key. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hr.alralor.pay2.util.Objects;
import hr.alralor.pay2.util.Utils;

/**
 * Data for paying with a saved payment method. This class also has method writeToParcel
 * and field which makes it parcelable.
 */
public final class PayCvvModel implements Parcelable {

    /**
     * Fields are package-private and set only by the constructors. The eight fields that feed the
     * digest must not change after construction, or digest will no longer match them.
     */
    @Expose
    @SerializedName("merchant_id")
    String merchantId;

    @Expose
    @SerializedName("order_info")
    String orderInfo;

    @Expose
    @SerializedName("order_number")
    String orderNumber;

    @Expose
    @SerializedName("sign")
    String sign;

    @Expose
    @SerializedName("amount")
    String amount;

    @Expose
    @SerializedName("currency")
    String currency;

    @Expose
    @SerializedName("client_secret")
    String clientSecret;

    @Expose
    @SerializedName("auth_token")
    String authToken;

    @Expose
    @SerializedName("pm_alias")
    String pmAlias;

    @Expose
    @SerializedName("client")
    String client;

    /**
     * address, phoneNumber and city are the only optional fields. The ten-argument constructor and
     * a null Customer both leave all three null.
     */
    @Expose
    @SerializedName("address")
    @Nullable
    String address;

    @Expose
    @SerializedName("phone_number")
    @Nullable
    String phoneNumber;

    @Expose
    @SerializedName("city")
    @Nullable
    String city;

    /**
     * Derived by generateDigest and never passed in. It is excluded from the parcel because each
     * constructor rebuilds it.
     */
    @Expose
    @SerializedName("digest")
    String digest;


    /**
     * Full constructor. It stores the arguments as given, without null checks, then computes the
     * digest from them.
     */
    public PayCvvModel(String merchantId,
                       String orderInfo,
                       String orderNumber,
                       String sign,
                       String amount,
                       String currency,
                       String clientSecret,
                       String authToken,
                       String client,
                       String pmAlias,
                       @Nullable String address,
                       @Nullable String phoneNumber,
                       @Nullable String city) {
        this.merchantId = merchantId;
        this.orderInfo = orderInfo;
        this.orderNumber = orderNumber;
        this.sign = sign;
        this.amount = amount;
        this.currency = currency;
        this.clientSecret = clientSecret;
        this.authToken = authToken;
        this.client = client;
        this.pmAlias = pmAlias;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.city = city;
        generateDigest();
    }

    /**
     * Convenience form that delegates with the three customer fields set to null.
     */
    public PayCvvModel(String merchantId,
                       String orderInfo,
                       String orderNumber,
                       String sign,
                       String amount,
                       String currency,
                       String clientSecret,
                       String authToken,
                       String client,
                       String pmAlias) {
        this(merchantId, orderInfo, orderNumber, sign, amount, currency, clientSecret,
                authToken, client, pmAlias, null, null, null);
    }

    /**
     * The merchant supplies the merchant id and both credentials. The wrapped OrderDetails
     * supplies the order fields, and the wrapper supplies pmAlias. Both required arguments go
     * through the project's Objects.requireNonNull before any getter is called on them.
     */
    public PayCvvModel(@NonNull Merchant merchant, @NonNull PayCvvOrderDetails payCvvOrderDetails,
                       @Nullable Customer customer) {
        Objects.requireNonNull(merchant);
        Objects.requireNonNull(payCvvOrderDetails);
        final OrderDetails orderDetails = payCvvOrderDetails.getOrderDetails();

        this.merchantId = merchant.getMerchantId();
        this.orderInfo = orderDetails.getOrderInfo();

        this.orderNumber = orderDetails.getOrderNumber();
        this.sign = orderDetails.getSignature();
        this.amount = orderDetails.getAmount();
        this.currency = orderDetails.getCurrency();
        this.clientSecret = merchant.getClientSecret();
        this.authToken = merchant.getAuthenticationToken();
        this.client = orderDetails.getClient();
        this.pmAlias = payCvvOrderDetails.getPmAlias();
        // No Customer means no contact data, so the three optional fields are set to null
        // explicitly.
        if (customer == null) {
            this.address = null;
            this.phoneNumber = null;
            this.city = null;
        } else {
            this.address = customer.getAddress();
            this.phoneNumber = customer.getPhoneNumber();
            this.city = customer.getCity();
        }
        generateDigest();
    }

    /**
     * Concatenates eight fields in a fixed order and passes the result to Utils.sha1Hash.
     * orderInfo, client and the customer fields take no part. A null field adds the text "null".
     * For example, merchantId "M1" and pmAlias "A7" start the input as "M1A7".
     */
    private void generateDigest() {
        this.digest = Utils.sha1Hash(merchantId + pmAlias + authToken + orderNumber + sign +
                amount + currency + clientSecret);
    }

    /**
     * Reads strings in the same order writeToParcel writes them. pmAlias comes before client here,
     * unlike the constructor arguments.
     */
    private PayCvvModel(Parcel in) {
        merchantId = in.readString();
        orderInfo = in.readString();
        orderNumber = in.readString();
        sign = in.readString();
        amount = in.readString();
        currency = in.readString();
        clientSecret = in.readString();
        authToken = in.readString();
        pmAlias = in.readString();
        client = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        city = in.readString();
        generateDigest();
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be repeated in the Parcel constructor.
        dest.writeString(merchantId);
        dest.writeString(orderInfo);
        dest.writeString(orderNumber);
        dest.writeString(sign);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(clientSecret);
        dest.writeString(authToken);
        dest.writeString(pmAlias);
        dest.writeString(client);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(city);
    }

    public static final Parcelable.Creator<PayCvvModel> CREATOR = new Parcelable.Creator<PayCvvModel>() {
        @Override
        public PayCvvModel createFromParcel(Parcel in) {
            return new PayCvvModel(in);
        }

        @Override
        public PayCvvModel[] newArray(int size) {
            return new PayCvvModel[size];
        }
    };
}
