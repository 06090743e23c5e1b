/*
 * Carries a failed transaction's error data as read from JSON. Gson fills the errors, error and
 * code fields from their keys. Only the errors list is written to and read back from a Parcel.
 */
package hr.alralor.pay2.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public final class TransactionErrorDetailed implements Parcelable {

    @Expose
    @SerializedName("errors")
    @Deprecated
    @Nullable
    private List<String> errors;

    @Expose
    @SerializedName("error")
    @Nullable
    private String error;

    @Expose
    @SerializedName("code")
    private int code;

    /**
     * The only constructor. It restores just the errors list, so it must stay in step with
     * writeToParcel.
     */
    private TransactionErrorDetailed(Parcel in) {
        errors = in.createStringArrayList();
    }

    @Deprecated
    public List<String> getErrors() {
        return errors;
    }

    public int getCode() {
        return code;
    }

    /**
     * Prints only the errors list.
     */
    @Override
    public String toString() {
        return "TransactionErrorDetailed{" +
                "errors=" + errors +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list that the Parcel constructor reads back with createStringArrayList.
        dest.writeStringList(errors);
    }

    public static final Creator<TransactionErrorDetailed> CREATOR =
            new Creator<TransactionErrorDetailed>() {
        @Override
        public TransactionErrorDetailed createFromParcel(Parcel in) {
            return new TransactionErrorDetailed(in);
        }

        @Override
        public TransactionErrorDetailed[] newArray(int size) {
            return new TransactionErrorDetailed[size];
        }
    };
}
