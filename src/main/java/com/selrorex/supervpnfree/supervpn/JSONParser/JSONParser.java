/*
 * Posts forms through one shared OkHttpClient with 15 s connect and 30 s read timeouts; the call
 * blocks, so it belongs off the main thread.
 */
package com.selrorex.supervpnfree.supervpn.JSONParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JSONParser {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * POSTs the body and returns the response text; a failed connection throws IOException.
     */
    public static String okhttpPost(String url, RequestBody requestBody) throws IOException {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // Whatever the HTTP status, the body is returned; the response is closed on leaving.
        try (Response response = client.newCall(request).execute()) {
            return response.body() != null ? response.body().string() : "";
        }
    }
}
