/*
 * Immutable holder of the six order values, all text, that a request is built from; every one is
 * required at construction and none can change afterwards.
 */
package hr.alralor.pay2.data;

import androidx.annotation.NonNull;

import hr.alralor.pay2.util.Objects;

/**
 * The order part of a request: amount, order number, currency, order info, signature and client.
 */
public final class OrderDetails {
    private final String amount;
    private final String orderNumber;
    private final String currency;
    private final String orderInfo;
    private final String signature;
    private final String client;

    public OrderDetails(@NonNull String amount,
                        @NonNull String orderNumber,
                        @NonNull String currency,
                        @NonNull String orderInfo,
                        @NonNull String signature,
                        @NonNull String client) {
        // Each value goes through requireNonNull in turn, so a null aborts construction with a
        // NullPointerException that carries no message, and no half-built object is returned;
        // empty text is accepted, and amount is kept exactly as given, with no number check.
        this.amount = Objects.requireNonNull(amount);
        this.orderNumber = Objects.requireNonNull(orderNumber);
        this.currency = Objects.requireNonNull(currency);
        this.orderInfo = Objects.requireNonNull(orderInfo);
        this.signature = Objects.requireNonNull(signature);
        this.client = Objects.requireNonNull(client);
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSignature() {
        return signature;
    }

    public String getClient() {
        return client;
    }
}
