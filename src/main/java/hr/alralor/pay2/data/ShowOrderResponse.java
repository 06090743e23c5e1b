/*
 * Gson fills both strings from order_number and status; with no constructor or setters, they
 * change only through Gson.
 */
package hr.alralor.pay2.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of check-order-id: the order's number and status.
 */
public final class ShowOrderResponse {

    @Expose
    @SerializedName("order_number")
    private String orderNumber;

    @Expose
    @SerializedName("status")
    private String status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A missing value prints as 'null' inside the quotes, since null concatenates as that text.
     */
    @Override
    public String toString() {
        return "ShowOrderResponse{" +
                "orderNumber='" + orderNumber + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
