/*
 * Configures an OkHttpClient with 30-second connect and read timeouts and an application
 * interceptor that adds the API key header to every outgoing request.
 */
package com.evtetec.matterhorn.data;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds the HTTP client for the content portal: every request carries the portal API key.
 */
class HttpClientFactory {

    static OkHttpClient create(Context context, final String apiKey) {
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // header() replaces any X-Api-Key value already on the request instead of
                        // adding a second one.
                        return chain.proceed(chain.request().newBuilder().header("X-Api-Key", apiKey).build());
                    }
                })
                .build();
    }
}
