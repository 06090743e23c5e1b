/*
 * Retrofit declaration of the gateway endpoints, resolved against the base URL set in PgwModule
 * and wrapped by PgwApiProxy, which is the only caller shown.
 */
package hr.alralor.pay2.api;

import hr.alralor.pay2.data.DeletePaymentMethodSuccess;
import hr.alralor.pay2.data.PaymentMethodResponse;
import hr.alralor.pay2.data.ShowOrderResponse;
import hr.alralor.pay2.data.Transaction;
import hr.alralor.pay2.data.TransactionErrorDetailed;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.alralor.pay2.data.UpdatePaymentMethodSuccess;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Single;

interface PgwRestApi {

    @Deprecated
    @GET("get-error/{id}")
    Single<TransactionErrorDetailed> getError(@Path("id") int id);

    /**
     * Only the transaction id is sent, as a path segment.
     */
    @GET("check-transaction-id/{id}")
    Single<Transaction> checkTransaction(@Path("id") int id);

    @Deprecated
    @FormUrlEncoded
    @POST("check-order-id")
    Single<ShowOrderResponse> checkOrderId(@Field("order_number") String orderNumber, @Field("digest") String digest);

    @FormUrlEncoded
    @POST("check-order")
    Single<TransactionSuccess> checkOrder(@Field("order_number") String orderNumber, @Field("digest") String digest);

    /**
     * PgwApi passes its order number here as the id query parameter.
     */
    @GET("payment-methods/list")
    Single<PaymentMethodResponse> paymentMethods(@Query("id") String id);

    /**
     * The id travels in the query string while delete_reason is a form field in the body.
     */
    @FormUrlEncoded
    @POST("payment-method/delete")
    Single<DeletePaymentMethodSuccess> deletePaymentMethod(@Query("id") String id, @Field("delete_reason") String deleteReason);

    /**
     * expiry_date must already be the year-month text produced by PgwApiProxy.toExpiryDate.
     */
    @FormUrlEncoded
    @POST("payment-method/update")
    Single<UpdatePaymentMethodSuccess> updatePaymentMethod(@Query("id") String id, @Field("expiry_date") String expiryDate);
}
