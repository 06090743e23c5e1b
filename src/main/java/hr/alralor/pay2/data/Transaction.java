/*
 * Gson fills the id, order number and status of a transaction; a body without id leaves the int at
 * 0, while missing strings stay null.
 */
package hr.alralor.pay2.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of check-transaction-id.
 */
public final class Transaction {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("order_number")
    private String orderNumber;

    @Expose
    @SerializedName("status")
    private String status;

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }
}
