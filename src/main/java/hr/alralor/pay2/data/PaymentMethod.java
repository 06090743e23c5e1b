/*
 * Describes one saved card as returned in JSON. Gson maps the private fields through their
 * @SerializedName keys. The public constructor sets no field, and no setters exist, so values come
 * only from deserialization or from a Parcel. writeToParcel and the Parcel constructor use the
 * same field order. equals and hashCode cover all nine fields, so two cards that differ in any
 * field are unequal.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class PaymentMethod implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("card_type")
    private String cardType;

    @Expose
    @SerializedName("masked_pan")
    private String maskedPan;

    @Expose
    @SerializedName("year")
    private String year;

    @Expose
    @SerializedName("month")
    private String month;

    @Expose
    @SerializedName("merchant_id")
    private String merchantId;

    /**
     * The only non-String field. It is parcelled as a single byte.
     */
    @Expose
    @SerializedName("expires_soon")
    private boolean expiresSoon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Uses the get prefix rather than is, unlike the usual form for boolean getters.
     */
    public boolean getExpiresSoon() {
        return expiresSoon;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Leaves every String null and expiresSoon false. It is public so that instances can be
     * created without a Parcel.
     */
    public PaymentMethod() {
    }

    /**
     * Protected so that subclasses can be restored from a parcel. Values are read in the order
     * writeToParcel writes them.
     */
    protected PaymentMethod(Parcel in) {
        id = in.readString();
        name = in.readString();
        userId = in.readString();
        cardType = in.readString();
        maskedPan = in.readString();
        year = in.readString();
        month = in.readString();
        merchantId = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel stores.
        expiresSoon = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(userId);
        dest.writeString(cardType);
        dest.writeString(maskedPan);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(merchantId);
        dest.writeByte((byte) (expiresSoon ? 1 : 0));
    }

    /**
     * The getClass comparison means an instance of a subclass is never equal to a plain
     * PaymentMethod, even if every field matches. Each String is compared null-safely: two nulls
     * count as equal.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethod that = (PaymentMethod) o;

        if (expiresSoon != that.expiresSoon) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (cardType != null ? !cardType.equals(that.cardType) : that.cardType != null)
            return false;
        if (maskedPan != null ? !maskedPan.equals(that.maskedPan) : that.maskedPan != null)
            return false;
        if (year != null ? !year.equals(that.year) : that.year != null) return false;
        if (month != null ? !month.equals(that.month) : that.month != null) return false;
        return merchantId != null ? merchantId.equals(that.merchantId) : that.merchantId == null;
    }

    /**
     * Folds the same nine fields as equals, multiplying by 31 at each step, so equal objects give
     * equal hashes. A null field adds 0 and a true flag adds 1. With every String null and
     * expiresSoon true, result stays 0 until the flag step makes it 1, and the final step gives
     * 31.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (cardType != null ? cardType.hashCode() : 0);
        result = 31 * result + (maskedPan != null ? maskedPan.hashCode() : 0);
        result = 31 * result + (year != null ? year.hashCode() : 0);
        result = 31 * result + (month != null ? month.hashCode() : 0);
        result = 31 * result + (expiresSoon ? 1 : 0);
        result = 31 * result + (merchantId != null ? merchantId.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, including maskedPan and userId. A null value appears as 'null' in
     * quotes.
     */
    @Override
    public String toString() {
        return "PaymentMethod{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", expiresSoon=" + expiresSoon +
                ", merchantId='" + merchantId + '\'' +
                '}';
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
