/*
 * Immutable holder for a merchant's credentials, passed between Android components as a
 * Parcelable. The public constructor accepts only non-null values, while the Parcel constructor
 * stores whatever it reads. AddCardModel and AddPaymentMethodModel read getMerchantId,
 * getAuthenticationToken and getClientSecret for their requests and digests. authenticityToken and
 * merchantKey are not read by any of the request models.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import hr.alralor.pay2.util.Objects;

public final class Merchant implements Parcelable {

  private final String merchantId;
  private final String authenticationToken;
  private final String authenticityToken;
  private final String merchantKey;
  private final String clientSecret;

  /**
   * Each argument passes through Objects.requireNonNull before it is stored. Because the fields
   * are final, they cannot change after construction.
   */
  public Merchant(@NonNull String merchantId,
      @NonNull String authenticationToken,
      @NonNull String authenticityToken,
      @NonNull String merchantKey,
      @NonNull String clientSecret) {
    this.merchantId = Objects.requireNonNull(merchantId);
    this.authenticationToken = Objects.requireNonNull(authenticationToken);
    this.authenticityToken = Objects.requireNonNull(authenticityToken);
    this.merchantKey = Objects.requireNonNull(merchantKey);
    this.clientSecret = Objects.requireNonNull(clientSecret);
  }

  public String getMerchantId() {
    return merchantId;
  }

  public String getAuthenticationToken() {
    return authenticationToken;
  }

  public String getAuthenticityToken() {
    return authenticityToken;
  }

  public String getMerchantKey() {
    return merchantKey;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the protected Parcel constructor, because all five values are
   * strings and a swap would go unnoticed.
   */
  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.merchantId);
    parcel.writeString(this.authenticationToken);
    parcel.writeString(this.authenticityToken);
    parcel.writeString(this.merchantKey);
    parcel.writeString(this.clientSecret);
  }

  /**
   * Reads in the write order and skips the non-null checks of the public constructor, so a Parcel
   * holding null strings produces null fields.
   */
  protected Merchant(Parcel in) {
    this.merchantId = in.readString();
    this.authenticationToken = in.readString();
    this.authenticityToken = in.readString();
    this.merchantKey = in.readString();
    this.clientSecret = in.readString();
  }

  /**
   * Android uses this to rebuild a Merchant from a Parcel through the protected constructor.
   */
  public static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<Merchant>() {
    @Override public Merchant createFromParcel(Parcel source) {
      return new Merchant(source);
    }

    @Override public Merchant[] newArray(int size) {
      return new Merchant[size];
    }
  };
}
