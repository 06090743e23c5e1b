/*
 * Pairs an OrderDetails with the alias of a saved payment method. Both values are checked by the
 * project's Objects.requireNonNull at construction and are final, so they cannot be changed
 * afterwards.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;

import hr.alralor.pay2.util.Objects;

public final class PayCvvOrderDetails {
    private final OrderDetails orderDetails;
    private final String pmAlias;

    public PayCvvOrderDetails(@NonNull OrderDetails orderDetails,
                              @NonNull String pmAlias) {
        this.orderDetails = Objects.requireNonNull(orderDetails);
        this.pmAlias = Objects.requireNonNull(pmAlias);
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public String getPmAlias() {
        return pmAlias;
    }
}
