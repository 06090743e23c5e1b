/*
 * Implements PgwApi by delegating every call to the Retrofit interface PgwRestApi. Most calls pass
 * through unchanged. Delete and update wrap the success type in a response object and turn any
 * failure into an error variant of that same object. When the failure is an HttpException, the
 * gateway's JSON error body is parsed with the shared Gson. Update also formats the expiry date
 * and checks its arguments only when the Single is subscribed.
 */
package hr.alralor.pay2.api;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import hr.alralor.pay2.data.DeletePaymentMethodError;
import hr.alralor.pay2.data.DeletePaymentMethodSuccess;
import hr.alralor.pay2.data.DeletePaymentResponse;
import hr.alralor.pay2.data.PaymentMethodResponse;
import hr.alralor.pay2.data.ShowOrderResponse;
import hr.alralor.pay2.data.Transaction;
import hr.alralor.pay2.data.TransactionErrorDetailed;
import hr.alralor.pay2.data.TransactionSuccess;
import hr.alralor.pay2.data.UpdatePaymentMethodError;
import hr.alralor.pay2.data.UpdatePaymentMethodSuccess;
import hr.alralor.pay2.data.UpdatePaymentResponse;
import hr.alralor.pay2.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Single;
import rx.functions.Func1;

/**
 * We implied proxy to map PGW API responses and errors directly to data class
 * This proxy maps all exceptions to data model, according to cases:
 * 1. success responses (200)
 * 2. unexpected thrown exceptions (e.g. parse exception, http - non 200 status code)
 */
class PgwApiProxy implements PgwApi {

    /**
     * Retrofit-generated client that performs the actual requests for every method here.
     */
    private final PgwRestApi pgwRestApi;

    /**
     * Same Gson instance the module gives to Retrofit; used here only to parse HTTP error bodies.
     */
    private final Gson gson;

    PgwApiProxy(PgwRestApi pgwRestApi, Gson gson) {
        this.pgwRestApi = pgwRestApi;
        this.gson = gson;
    }

    /**
     * Pass-through: any failure, HTTP or otherwise, stays an error of the returned Single.
     */
    @Override
    public Single<TransactionErrorDetailed> getError(int id) {
        return pgwRestApi.getError(id);
    }

    @Override
    public Single<Transaction> checkTransaction(int id) {
        return pgwRestApi.checkTransaction(id);
    }

    @Override
    public Single<ShowOrderResponse> checkOrderId(String orderNumber, String digest) {
        return pgwRestApi.checkOrderId(orderNumber, digest);
    }

    @Override
    public Single<TransactionSuccess> checkOrder(String orderNumber, String digest) {
        return pgwRestApi.checkOrder(orderNumber, digest);
    }

    @Override
    public Single<PaymentMethodResponse> paymentMethods(String orderNumber) {
        return pgwRestApi.paymentMethods(orderNumber);
    }

    @Override
    public Single<DeletePaymentResponse> deletePaymentMethod(String paymentMethodId, String deleteReason) {
        return pgwRestApi.deletePaymentMethod(paymentMethodId, deleteReason)
                .map(new Func1<DeletePaymentMethodSuccess, DeletePaymentResponse>() {
                    @Override
                    public DeletePaymentResponse call(DeletePaymentMethodSuccess deletePaymentMethodSuccess) {
                        return DeletePaymentResponse.create(deletePaymentMethodSuccess);
                    }
                }).onErrorReturn(new Func1<Throwable, DeletePaymentResponse>() {
                    @Override
                    public DeletePaymentResponse call(Throwable throwable) {
                        DeletePaymentMethodError error = null;
                        if (throwable instanceof HttpException) {
                            error = deleteErrorFromThrowable((HttpException) throwable);
                        }
                        return DeletePaymentResponse.create(error != null ?
                                error : new DeletePaymentMethodError("not_deleted", throwable.getMessage(), new ArrayList<String>()));
                    }
                });
    }

    /**
     * Formats a date as year-month for the expiry_date field, using the default time zone.
     * Calendar.MONTH is zero-based, so index 8 becomes "09"; %02d pads the month while the year is
     * printed unpadded.
     */
    static String toExpiryDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        return String.format("%d-%02d", year, month + 1);
    }

    @Override
    public Single<UpdatePaymentResponse> updatePaymentMethod(final String paymentMethodId,
                                                             final Date expiryDate) {

        // Starting from a dummy Single and doing the work in flatMap defers the argument checks
        // and date formatting to subscription. A failed check then arrives through onError instead
        // of being thrown by this method, and it is not caught by the inner onErrorReturn.
        return Single.just(1)
                .flatMap(new Func1<Integer, Single<UpdatePaymentResponse>>() {
                    @Override
                    public Single<UpdatePaymentResponse> call(Integer integer) {
                        Objects.requireNonNull(paymentMethodId, "paymentMethodId == null");
                        Objects.requireNonNull(expiryDate, "expiryDate == null");

                        return pgwRestApi.updatePaymentMethod(paymentMethodId, toExpiryDate(expiryDate))
                                .map(new Func1<UpdatePaymentMethodSuccess, UpdatePaymentResponse>() {
                                    @Override
                                    public UpdatePaymentResponse call(UpdatePaymentMethodSuccess updatePaymentMethodSuccess) {
                                        return UpdatePaymentResponse.create(updatePaymentMethodSuccess);
                                    }
                                }).onErrorReturn(new Func1<Throwable, UpdatePaymentResponse>() {
                                    @Override
                                    public UpdatePaymentResponse call(Throwable throwable) {
                                        UpdatePaymentMethodError error = null;
                                        if (throwable instanceof HttpException) {
                                            // Same fallback rule as delete, with not_updated as
                                            // the code.
                                            error = updateErrorFromThrowable((HttpException) throwable);
                                        }
                                        return UpdatePaymentResponse.create(error != null ?
                                                error : new UpdatePaymentMethodError("not_updated", throwable.getMessage(), new ArrayList<String>()));
                                    }
                                });
                    }
                });
    }

    /**
     * Reads the error body of the HTTP response and parses it as the gateway's delete error. Any
     * exception while reading or parsing yields null, which makes the caller use its generic
     * fallback. Reading consumes the body, so it can be parsed only once.
     */
    @Nullable
    private DeletePaymentMethodError deleteErrorFromThrowable(HttpException e) {
        try {
            final ResponseBody body = e.response().errorBody();
            return gson.fromJson(body.string(), DeletePaymentMethodError.class);
        } catch (Exception ex) {
            // ignore
            return null;
        }
    }

    /**
     * Same contract as deleteErrorFromThrowable, but parses into UpdatePaymentMethodError.
     */
    @Nullable
    private UpdatePaymentMethodError updateErrorFromThrowable(HttpException e) {
        try {
            final ResponseBody body = e.response().errorBody();
            return gson.fromJson(body.string(), UpdatePaymentMethodError.class);
        } catch (Exception ex) {
            // ignore
            return null;
        }
    }
}
