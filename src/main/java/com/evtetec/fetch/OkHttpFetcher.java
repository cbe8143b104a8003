/*
 * Downloads a URL over HTTP with OkHttp and returns the whole body as bytes, throwing IOException
 * on a non-success status or when a declared content length disagrees with the bytes read.
 */
package com.evtetec.fetch;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Simple OkHttp based Fetcher that loads the whole response body
 */
public class OkHttpFetcher extends Fetcher {

    protected OkHttpFetcher() { }

    @Override
    public byte[] fetch(String url) throws IOException {

        byte[] payload;

        OkHttpClient client;
        Request request;
        Response response;
        ResponseBody body;

        request = new Request.Builder().url(url).build();

        // A new client is built on each call, with 30-second connect and read timeouts.
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();

        // Start as null so the finally block closes only what was obtained, for example nothing
        // when execute throws.
        response = null;
        body = null;
        try {
            response = client.newCall(request).execute();
            // isSuccessful covers status codes 200 to 299; any other code, such as 404, goes to
            // the else branch and throws.
            if (response.isSuccessful()) {
                body = response.body();
                // A declared length must equal the bytes read. An unknown length, which OkHttp
                // reports as -1 for chunked or compressed bodies, is not checked.
                long length = body.contentLength();
                payload = body.bytes();

                if (length != -1 && length != payload.length) {
                    throw new IOException("Bad response length:" + url
                            + " content:" + length
                            + " bytes:" + payload.length);
                }
            } else {
                throw new IOException("Unexpected response code:"
                        + response.code() + " url:" + request.url());
            }
        } finally {
            if (body != null) {
                body.close();
            }

            if (response != null) {
                response.close();
            }
        }

        return payload;
    }
}
