/*
 * Builds the gateway client stack once per instance: a Gson, an OkHttp client that adds the auth
 * token to each request, a Retrofit instance with an Rx error-handling call adapter, and finally
 * the PgwApiProxy exposed by getApi. It also publishes URL templates for pages under the same
 * gateway address.
 */
package hr.alralor.pay2.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.alralor.pay2.util.Objects;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Configures PGW API
 */
public final class PgwModule {

    /**
     * The gateway's address, from the system property pgw.url.
     */
    private static final String API_URL = System.getProperty("pgw.url", "https://mobile.payments.example/pgw");

    /**
     * A null version is skipped by buildUrl, so no extra path segment appears.
     */
    private static final String API_VERSION = null; //can be null

    private static final String API_AUTH_KEY_QUERY = "auth_token";

    private final PgwApi api;
    private final String authToken;
    private final Gson gson;

    private boolean isDebug;

    /**
     * Format templates that leave one %s for the caller; while the version is null, the pay-cvv
     * one is API_URL + "/default/pay-cvv/%s".
     */
    public static final String API_URL_PAY_CVV = buildUrl(API_URL, API_VERSION, "default/pay-cvv/%s");
    public static final String API_URL_ADD_CARD = buildUrl(API_URL, API_VERSION, "default/add-card/%s");
    public static final String API_URL_ADD_PAYMENT_METHOD = buildUrl(API_URL, API_VERSION, "default/add-payment-method/%s");


    /**
     * Joins the non-null parts with single slashes without trimming slashes they already contain,
     * so a part ending in "/" would produce "//".
     */
    private static String buildUrl(String... paths) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                builder.append("/");
            }
            builder.append(path);
        }

        return builder.toString();
    }

    /**
     * Fields are set before the provider calls because the interceptor reads authToken,
     * provideOkHttpClient reads isDebug and provideApi reads the gson field.
     */
    public PgwModule(@NonNull String authToken, boolean isDebug) {
        Objects.requireNonNull(authToken, "authToken == null");
        this.isDebug = isDebug;
        this.authToken = authToken;

        gson = new GsonBuilder().create();

        api = provideApi(
                provideRetrofit(
                        gson,
                        provideOkHttpClient(),
                        provideRxErrorHandlingCallAdapterFactory()
                )
        );
    }

    private OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Rebuilds each outgoing URL with the auth_token query parameter appended, keeping any
        // parameters already present.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl modifiedUrl = original.url().newBuilder()
                        .addQueryParameter(API_AUTH_KEY_QUERY, authToken)
                        .build();
                final Request request = original.newBuilder()
                        .url(modifiedUrl)
                        .build();
                return chain.proceed(request);
            }
        });
        // Full request and response bodies are logged only in debug mode.
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            return builder.addInterceptor(loggingInterceptor).build();
        } else {
            return builder.build();
        }
    }
    
    private Retrofit provideRetrofit(Gson gson,
                                     OkHttpClient client,
                                     RxErrorHandlingCallAdapterFactory callAdapterFactory) {
        // Relative paths in PgwRestApi resolve under this base, so check-order becomes API_URL +
        // "/api/check-order"; the trailing slash keeps the api segment in resolved URLs.
        return new Retrofit.Builder()
                .baseUrl(API_URL + "/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(callAdapterFactory)
                .client(client)
                .build();
    }

    private RxErrorHandlingCallAdapterFactory provideRxErrorHandlingCallAdapterFactory() {
        return RxErrorHandlingCallAdapterFactory.create();
    }

    private PgwApi provideApi(Retrofit retrofit) {
        return new PgwApiProxy(retrofit.create(PgwRestApi.class), gson);
    }


    public PgwApi getApi() {
        return api;
    }
}
