/*
 * Declares the payment gateway operations the rest of the program calls; each returns an RxJava
 * Single that emits one result or one error once subscribed.
 */
package hr.alralor.pay2.api;

import hr.alralor.pay2.data.DeletePaymentResponse;
import hr.alralor.pay2.data.PaymentMethodResponse;
import hr.alralor.pay2.data.ShowOrderResponse;
import hr.alralor.pay2.data.Transaction;
import hr.alralor.pay2.data.TransactionErrorDetailed;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.alralor.pay2.data.UpdatePaymentResponse;

import java.util.Date;

import rx.Single;

/**
 * Interface for all PGW API methods
 */
public interface PgwApi {
    Single<TransactionErrorDetailed> getError(int id);

    Single<Transaction> checkTransaction(int id);

    Single<ShowOrderResponse> checkOrderId(String orderNumber, String digest);

    Single<TransactionSuccess> checkOrder(String orderNumber, String digest);

    Single<PaymentMethodResponse> paymentMethods(String orderNumber);

    /**
     * In PgwApiProxy, failures of the HTTP call for delete and update are folded into the returned
     * response object rather than emitted as errors.
     */
    Single<DeletePaymentResponse> deletePaymentMethod(String paymentMethodId, String deleteReason);

    Single<UpdatePaymentResponse> updatePaymentMethod(String paymentMethodId, Date expiryDate);
}
