/*
 * Request body for adding a card, serialized by Gson through the @Expose/@SerializedName fields
 * and passed between Android components as a Parcelable. All three constructors copy their inputs
 * into the fields and then call generateDigest, so digest is always derived from the current
 * fields. The digest is never parcelled; it is recomputed after the other fields are read back.
 * writeToParcel and the Parcel constructor must keep the same field order.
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

public final class AddCardModel implements Parcelable {

  @Expose
  @SerializedName("merchant_id")
  String merchantId;
  @Expose
  @SerializedName("order_info")
  String orderInfo;
  @Expose
  @SerializedName("order_number")
  String orderNumber;
  /**
   * Derived only by generateDigest and not written to the Parcel. It covers seven of the fields,
   * so changing one of those after construction leaves it stale.
   */
  @Expose
  @SerializedName("digest")
  String digest;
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
  @SerializedName("client")
  String client;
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
  @Expose
  @SerializedName("email")
  @Nullable
  String email;
  @Expose
  @SerializedName("card_holder")
  @Nullable String cardHolder;
  @Expose
  @SerializedName("user_id")
  @Nullable String userId;

  /**
   * Arguments are positional and all strings, so swapping two of them compiles but fills the wrong
   * fields. auth is stored as authToken.
   */
  @Deprecated
  public AddCardModel(String amount,
      String auth,
      String clientSecret,
      String merchantId,
      String orderNumber,
      String sign,
      String currency,
      String orderInfo,
      String client,
      @Nullable String address,
      @Nullable String phoneNumber,
      @Nullable String city,
      @Nullable String email,
      @Nullable String cardHolder,
      @Nullable String userId) {
    this.amount = amount;
    this.authToken = auth;
    this.clientSecret = clientSecret;
    this.merchantId = merchantId;
    this.orderNumber = orderNumber;
    this.sign = sign;
    this.currency = currency;
    this.orderInfo = orderInfo;
    this.client = client;
    this.address = address;
    this.phoneNumber = phoneNumber;
    this.city = city;
    this.email = email;
    this.cardHolder = cardHolder;
    this.userId = userId;
    generateDigest();
  }

  /**
   * Order and merchant values come from the two required objects. A null customer leaves all six
   * contact fields null, and Gson then serializes nothing for those fields unless serializeNulls
   * is enabled.
   */
  public AddCardModel(@NonNull Merchant merchant, @NonNull OrderDetails orderDetails, @Nullable Customer customer) {
    Objects.requireNonNull(merchant);
    Objects.requireNonNull(orderDetails);
    this.amount = orderDetails.getAmount();
    this.authToken = merchant.getAuthenticationToken();
    this.clientSecret = merchant.getClientSecret();
    this.merchantId = merchant.getMerchantId();
    this.orderNumber = orderDetails.getOrderNumber();
    this.sign = orderDetails.getSignature();
    this.currency = orderDetails.getCurrency();
    this.orderInfo = orderDetails.getOrderInfo();
    this.client = orderDetails.getClient();
    if (customer == null) {
      this.address = null;
      this.phoneNumber = null;
      this.city = null;
      this.email = null;
      this.cardHolder = null;
      this.userId = null;
    } else {
      this.address = customer.getAddress();
      this.phoneNumber = customer.getPhoneNumber();
      this.city = customer.getCity();
      this.email = customer.getEmail();
      this.cardHolder = customer.getCardHolder();
      this.userId = customer.getUserId();
    }
    // Must stay after every assignment, because the digest reads merchantId, authToken,
    // orderNumber, sign, amount, currency and clientSecret.
    generateDigest();
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Moving one read shifts every
   * later value into the wrong field.
   */
  private AddCardModel(Parcel parcel) {
    this.merchantId = parcel.readString();
    this.orderInfo = parcel.readString();
    this.orderNumber = parcel.readString();
    this.sign = parcel.readString();
    this.amount = parcel.readString();
    this.currency = parcel.readString();
    this.clientSecret = parcel.readString();
    this.authToken = parcel.readString();
    this.client = parcel.readString();
    this.address = parcel.readString();
    this.phoneNumber = parcel.readString();
    this.city = parcel.readString();
    this.email = parcel.readString();
    this.cardHolder = parcel.readString();
    this.userId = parcel.readString();
    generateDigest();
  }

  /**
   * Joins the seven values with no separator before hashing. For example, merchantId "M",
   * authToken "T", orderNumber "1", sign "S", amount "10", currency "EUR" and clientSecret "C"
   * hash the string "MT1S10EURC". A null field contributes the text "null". orderInfo, client and
   * the contact fields are not covered, so they can change without changing the digest.
   */
  private void generateDigest() {
    this.digest = Utils.sha1Hash(merchantId + authToken + orderNumber + sign + amount + currency + clientSecret);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor. The digest is omitted because the reader
   * rebuilds it.
   */
  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(merchantId);
    parcel.writeString(orderInfo);
    parcel.writeString(orderNumber);
    parcel.writeString(sign);
    parcel.writeString(amount);
    parcel.writeString(currency);
    parcel.writeString(clientSecret);
    parcel.writeString(authToken);
    parcel.writeString(client);
    parcel.writeString(address);
    parcel.writeString(phoneNumber);
    parcel.writeString(city);
    parcel.writeString(email);
    parcel.writeString(cardHolder);
    parcel.writeString(userId);
  }

  public static final Parcelable.Creator<AddCardModel> CREATOR = new Parcelable.Creator<AddCardModel>() {
    @Override public AddCardModel createFromParcel(Parcel parcel) {
      return new AddCardModel(parcel);
    }

    @Override public AddCardModel[] newArray(int i) {
      return new AddCardModel[i];
    }
  };

  public enum Currency {
    @SerializedName("USD") USD("USD"),
    @SerializedName("EUR") EUR("EUR"),
    @SerializedName("BAM") BAM("BAM"),
    @SerializedName("HRK") HRK("HRK");

    public final String value;

    Currency(String value) {
      this.value = value;
    }

    @Override public String toString() {
      return value;
    }
  }

  public String getOrderNumber() {
    return orderNumber;
  }
}
