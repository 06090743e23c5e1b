/*
 * Builds an AddCardModel from values set one at a time. Each setter stores its argument and
 * returns the same builder, so calls can be chained in any order before createAddCardModel. The
 * constructor presets currency and client, and any field left unset reaches the model as null.
 * When a Customer is attached, its contact fields take the place of the ones set individually, and
 * the model computes its digest as soon as it is built.
 */
package hr.alralor.pay2.builders;

import androidx.annotation.Nullable;

import hr.alralor.pay2.data.AddCardModel;
import hr.alralor.pay2.data.Customer;

@Deprecated
public final class AddCardModelBuilder {

  private String clientSecret;
  private String address;
  private String amount;
  private String authToken;
  private String merchantId;
  private String orderNumber;
  private String sign;
  private String currency;
  private String orderInfo;
  private String client;
  private String userId;
  private String cardHolder;
  private String email;
  private String phoneNumber;
  private String city;
  /**
   * Null by default; once set to non-null, its address, phone, city, email and card holder win
   * over the matching individual setters.
   */
  private @Nullable Customer customer;

  public AddCardModelBuilder() {
    // Currency.toString() returns the enum's value, so the default currency is "EUR". setCurrency
    // and setClient replace these defaults.
    currency = AddCardModel.Currency.EUR.toString();
    client = "android";
  }

  public AddCardModelBuilder setAmount(String amount) {
    this.amount = amount;
    return this;
  }

  public AddCardModelBuilder setAuthToken(String authToken) {
    this.authToken = authToken;
    return this;
  }

  public AddCardModelBuilder setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
    return this;
  }

  public AddCardModelBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public AddCardModelBuilder setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
    return this;
  }

  public AddCardModelBuilder setSign(String sign) {
    this.sign = sign;
    return this;
  }

  /**
   * Takes a plain string, so any value is accepted, including values outside
   * AddCardModel.Currency.
   */
  public AddCardModelBuilder setCurrency(String currency) {
    this.currency = currency;
    return this;
  }

  public AddCardModelBuilder setOrderInfo(String orderInfo) {
    this.orderInfo = orderInfo;
    return this;
  }

  public AddCardModelBuilder setClient(String client) {
    this.client = client;
    return this;
  }

  public AddCardModelBuilder setAddress(String address) {
    this.address = address;
    return this;
  }

  /**
   * Passing null here switches createAddCardModel back to the individually set contact fields.
   */
  public AddCardModelBuilder setCustomer(@Nullable Customer customer) {
    this.customer = customer;
    return this;
  }

  public AddCardModelBuilder setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public AddCardModelBuilder setCardHolder(String cardHolder) {
    this.cardHolder = cardHolder;
    return this;
  }

  public AddCardModelBuilder setEmail(String email) {
    this.email = email;
    return this;
  }

  public AddCardModelBuilder setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public AddCardModelBuilder setCity(String city) {
    this.city = city;
    return this;
  }

  /**
   * Both branches call the fifteen-argument constructor, which computes the digest from the fields
   * passed in. The branches differ only in where the five contact fields come from. userId always
   * comes from setUserId, never from customer.getUserId(): a customer with user id "u1" and no
   * setUserId call gives a model whose userId is null.
   */
  public AddCardModel createAddCardModel() {
    return customer == null ? new AddCardModel(amount,
        authToken,
        clientSecret,
        merchantId,
        orderNumber,
        sign,
        currency,
        orderInfo,
        client,
        address,
        phoneNumber,
        city,
        email,
        cardHolder,
        userId) : new AddCardModel(amount,
        authToken,
        clientSecret,
        merchantId,
        orderNumber,
        sign,
        currency,
        orderInfo,
        client,
        customer.getAddress(),
        customer.getPhoneNumber(),
        customer.getCity(),
        customer.getEmail(),
        customer.getCardHolder(),
        userId);
  }
}
