/*
 * Optional customer contact data, any field of which may be null. AddCardModel,
 * AddCardModelBuilder and AddPaymentMethodModel copy these values into their request fields. It is
 * Parcelable, and writeToParcel and the Parcel constructor share one field order.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class Customer implements Parcelable {
  @Nullable
  String cardHolder;
  @Nullable String email;
  @Nullable String address;
  @Nullable String phoneNumber;
  @Nullable String city;
  @Nullable String userId;

  /**
   * No argument is checked, so a Customer with every field null is allowed and adds nothing to a
   * request.
   */
  public Customer(@Nullable String cardHolder,
      @Nullable String email,
      @Nullable String address,
      @Nullable String phoneNumber,
      @Nullable String city,
      @Nullable String userId) {
    this.cardHolder = cardHolder;
    this.email = email;
    this.address = address;
    this.phoneNumber = phoneNumber;
    this.city = city;
    this.userId = userId;
  }

  @Nullable public String getCardHolder() {
    return cardHolder;
  }

  @Nullable public String getEmail() {
    return email;
  }

  @Nullable public String getAddress() {
    return address;
  }

  @Nullable public String getPhoneNumber() {
    return phoneNumber;
  }

  @Nullable public String getCity() {
    return city;
  }

  @Nullable public String getUserId() {
    return userId;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Written in the order cardHolder, email, address, phoneNumber, city, userId. The Parcel
   * constructor must read in the same order.
   */
  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(cardHolder);
    parcel.writeString(email);
    parcel.writeString(address);
    parcel.writeString(phoneNumber);
    parcel.writeString(city);
    parcel.writeString(userId);
  }

  /**
   * Mirrors the write order in writeToParcel. A mismatch would silently move values between
   * fields, since all of them are strings.
   */
  private Customer(Parcel parcel) {
    this.cardHolder = parcel.readString();
    this.email = parcel.readString();
    this.address = parcel.readString();
    this.phoneNumber = parcel.readString();
    this.city = parcel.readString();
    this.userId = parcel.readString();
  }

  /**
   * Android uses this to rebuild a Customer from a Parcel via the private constructor.
   */
  public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
    @Override public Customer createFromParcel(Parcel parcel) {
      return new Customer(parcel);
    }

    @Override public Customer[] newArray(int i) {
      return new Customer[i];
    }
  };
}
