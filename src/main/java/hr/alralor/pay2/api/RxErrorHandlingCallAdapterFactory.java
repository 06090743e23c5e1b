/*
 * Wraps the stock RxJava adapter factory so that a Single returned by a Retrofit interface method
 * fails with a mapped throwable instead of the raw one, while any other adapted type passes
 * through unchanged. get asks the stock factory first and wraps whatever adapter it returns. The
 * wrapper's adapt then hooks the error path of the Single that adapter produces.
 */
package hr.alralor.pay2.api;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Single;
import rx.functions.Func1;

/**
 * Hands each call to {@link RxJavaCallAdapterFactory} and maps the errors of the resulting
 * {@link Single}: an IOException becomes a {@link RetrofitException} of kind NETWORK, an
 * {@link HttpException} stays as it is (its error body is read by {@link PgwApiProxy}), and any
 * other failure becomes a {@link RetrofitException} of kind UNEXPECTED.
 */
final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory original;

    private RxErrorHandlingCallAdapterFactory() {
        original = RxJavaCallAdapterFactory.create();
    }

    static RxErrorHandlingCallAdapterFactory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    /**
     * Returning null, as the stock factory does for a return type it cannot adapt, tells Retrofit
     * to try its next factory.
     */
    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        return adapter == null ? null : new RxCallAdapterWrapper<>(adapter);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {

        private final CallAdapter<R, ?> wrapped;

        RxCallAdapterWrapper(CallAdapter<R, ?> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            final Object adapted = wrapped.adapt(call);
            // Only a Single gets the error mapping; any other object the stock adapter builds is
            // returned as it is.
            if (!(adapted instanceof Single)) {
                return adapted;
            }
            @SuppressWarnings("unchecked")
            final Single<Object> single = (Single<Object>) adapted;
            // Values pass straight through; only an error is replaced by a failing Single that
            // carries the mapped throwable.
            return single.onErrorResumeNext(new Func1<Throwable, Single<Object>>() {
                @Override
                public Single<Object> call(Throwable throwable) {
                    return Single.error(asRetrofitException(throwable));
                }
            });
        }

        /**
         * Example: a socket timeout is an IOException, so it becomes kind NETWORK with the timeout
         * as its cause, while an IllegalStateException becomes UNEXPECTED; in both cases the
         * message is the original's and may be null.
         */
        private static Throwable asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                return throwable;
            }
            if (throwable instanceof IOException) {
                return new RetrofitException(throwable.getMessage(), RetrofitException.Kind.NETWORK, throwable);
            }
            return new RetrofitException(throwable.getMessage(), RetrofitException.Kind.UNEXPECTED, throwable);
        }
    }
}
