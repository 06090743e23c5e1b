/*
 * Gson request body for adding a payment method. Unlike AddCardModel it is not Parcelable and has
 * no amount or currency. The single constructor takes order data, merchant credentials and
 * optional customer details, then computes the digest last from the merchant.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hr.alralor.pay2.util.Objects;
import hr.alralor.pay2.util.Utils;

public final class AddPaymentMethodModel {
  @Expose
  @SerializedName("order_number") String orderNumber;
  @Expose
  @SerializedName("order_info") String orderInfo;
  @Expose
  @SerializedName("merchant_id") String merchantId;
  @Expose
  @SerializedName("client_secret") String clientSecret;
  @Expose
  @SerializedName("auth_token") String authToken;
  @Expose
  @SerializedName("sign") String sign;
  @Expose
  @SerializedName("digest") String digest;
  @Expose
  @SerializedName("client") String client;
  @Expose
  @SerializedName("address") @Nullable String address;
  @Expose
  @SerializedName("phone_number") @Nullable  String phoneNumber;
  @Expose
  @SerializedName("city") @Nullable  String city;
  @Expose
  @SerializedName("email") @Nullable  String email;
  @Expose
  @SerializedName("card_holder") @Nullable  String cardHolder;
  @Expose
  @SerializedName("user_id") @Nullable String userId;

  /**
   * merchant, orderNumber, orderInfo and signature each pass through Objects.requireNonNull.
   * client may be null and then becomes "add_payment_method". A null customer leaves all six
   * contact fields null.
   */
  public AddPaymentMethodModel(String orderNumber, String orderInfo, String signature, @Nullable String client, @NonNull Merchant merchant, @Nullable Customer customer) {
    Objects.requireNonNull(merchant);
    this.orderNumber = Objects.requireNonNull(orderNumber);
    this.orderInfo = Objects.requireNonNull(orderInfo);
    this.sign = Objects.requireNonNull(signature);
    this.client = client == null ? "add_payment_method" : client;
    authToken = merchant.getAuthenticationToken();
    merchantId = merchant.getMerchantId();
    clientSecret = merchant.getClientSecret();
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
    // Runs after the other fields are set. It reads the credentials from merchant again rather
    // than from the copied fields, which hold the same values.
    this.digest = generateDigest(merchant);
  }

  /**
   * Concatenates merchantId, orderNumber, authenticationToken and clientSecret in that order, with
   * no separator. For example, "M" + "7" + "T" + "C" hashes "M7TC". sign and orderInfo are not
   * covered, and the field order differs from AddCardModel's digest.
   */
  private String generateDigest(Merchant merchant) {
    return Utils.sha1Hash(merchant.getMerchantId() + orderNumber + merchant.getAuthenticationToken()
        + merchant.getClientSecret());
  }

  public String getOrderNumber() {
    return orderNumber;
  }
}
