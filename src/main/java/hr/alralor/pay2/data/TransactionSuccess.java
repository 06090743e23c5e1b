/*
 * Holds the result of a successful transaction as read from JSON. Gson maps each private field by
 * its @SerializedName key. The only constructor reads a Parcel, so instances come from
 * deserialization or unparcelling, and the getters are read-only. writeToParcel writes the fields
 * in the same fixed order that the Parcel constructor reads them. That order includes one int (id)
 * and one float (amount) among the Strings.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TransactionSuccess implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("card_type")
    private String cardType;

    /**
     * pmAlias, expiryDate and userId are the fields marked nullable, and their getters carry the
     * same mark.
     */
    @Expose
    @SerializedName("pm_alias")
    @Nullable
    private String pmAlias;

    @Expose
    @SerializedName("ch_email")
    private String email;

    @Expose
    @SerializedName("ch_full_name")
    private String fullName;

    @Expose
    @SerializedName("response_code")
    private String responseCode;

    @Expose
    @SerializedName("approval_code")
    private String approvalCode;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("merchant_id")
    private String merchantId;

    @Expose
    @SerializedName("masked_pan")
    private String maskedPan;

    @Expose
    @SerializedName("response_message")
    private String responseMessage;

    /**
     * Held as a float, so the value parsed from JSON is kept at float precision.
     */
    @Expose
    @SerializedName("amount")
    private float amount;

    @Expose
    @Nullable
    @SerializedName("expiry_date")
    private String expiryDate;

    @Expose
    @Nullable
    @SerializedName("user_id")
    private String userId;

    /**
     * Reads fields in the order writeToParcel wrote them. id comes first as an int, and amount
     * comes twelfth as a float. Reordering either side without the other would misread every later
     * field.
     */
    protected TransactionSuccess(Parcel in) {
        id = in.readInt();
        cardType = in.readString();
        pmAlias = in.readString();
        email = in.readString();
        fullName = in.readString();
        responseCode = in.readString();
        approvalCode = in.readString();
        status = in.readString();
        merchantId = in.readString();
        maskedPan = in.readString();
        responseMessage = in.readString();
        amount = in.readFloat();
        expiryDate = in.readString();
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(cardType);
        dest.writeString(pmAlias);
        dest.writeString(email);
        dest.writeString(fullName);
        dest.writeString(responseCode);
        dest.writeString(approvalCode);
        dest.writeString(status);
        dest.writeString(merchantId);
        dest.writeString(maskedPan);
        dest.writeString(responseMessage);
        dest.writeFloat(amount);
        dest.writeString(expiryDate);
        dest.writeString(userId);
    }

    public static final Creator<TransactionSuccess> CREATOR = new Creator<TransactionSuccess>() {
        @Override
        public TransactionSuccess createFromParcel(Parcel in) {
            return new TransactionSuccess(in);
        }

        @Override
        public TransactionSuccess[] newArray(int size) {
            return new TransactionSuccess[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getCardType() {
        return cardType;
    }

    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPmAlias() {
        return pmAlias;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }

    public float getAmount() {
        return amount;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    @Nullable
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    /**
     * Prints every field, including email, fullName and maskedPan. A null String appears as 'null'
     * in quotes.
     */
    @Override
    public String toString() {
        return "TransactionSuccess{" +
                "id=" + id +
                ", cardType='" + cardType + '\'' +
                ", pmAlias='" + pmAlias + '\'' +
                ", email='" + email + '\'' +
                ", fullName='" + fullName + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", approvalCode='" + approvalCode + '\'' +
                ", status='" + status + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", amount=" + amount +
                ", expiryDate='" + expiryDate + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
