/*
 * Builds a Retrofit ApiInterface on a fresh OkHttp client at every call to service. Each outgoing
 * request gets an Accept: application/json header and a bearer token read from Prefre at the
 * moment it is sent. The endpoint is the backend.url system property when set, otherwise the given
 * base URL.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class Auth {

    private static final String TAG = "Auth";
    /**
     * Static, and replaced by every new Auth(context); ApiCallClass constructs Auth right before
     * each service call.
     */
    private static Prefre sPref;

    public Auth(Context context) {
        sPref = new Prefre(context);
    }

    public static ApiInterface service(String BASE_URL) {

        Interceptor interceptor = new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                request = request.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Authorization", "Bearer " + Prefre.getStringValue("token"))
                        .build();
                return chain.proceed(request);
            }
        };

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.networkInterceptors().add(interceptor);
        // Reads and connects each wait up to 60 seconds before the call fails.
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("backend.url", BASE_URL))
                .setClient(new OkClient(okHttpClient))
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
