/*
 * Runs HTTP requests asynchronously on an OkHttp client, parses a successful body into the
 * requested class with Gson, and posts every outcome to the main thread through one shared
 * Handler, so callbacks may touch views. The timed overload derives a client with its own read and
 * call timeouts and otherwise behaves the same. entityClass, prefs and urlBase are protected
 * fields for subclasses; nothing here reads them.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the HTTP data access objects: runs a request on the OkHttp client, parses a 2xx body with
 * Gson and answers on the main thread. An HTTP error, an I/O error or a body that doesn't parse is
 * reported through onFailure with the HTTP code (0 when there is none).
 */
public class GenericApiDaoImplAsync<T> {

    /**
     * Static, so every instance posts to the same main-looper Handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Class<T> entityClass;
    protected final OkHttpClient client;
    protected final Gson gson;
    protected final SharedPreferences prefs;
    protected final String urlBase;

    public GenericApiDaoImplAsync(Class<T> entityClass, OkHttpClient client, Gson gson, SharedPreferences prefs, String urlBase) {
        this.entityClass = entityClass;
        this.client = client;
        this.gson = gson;
        this.prefs = prefs;
        this.urlBase = urlBase;
    }

    protected <E> void makeCallReceiveObject(Request request, DefaultCallback<E> callback, Class<E> clazz) {
        enqueue(client, request, callback, clazz);
    }

    protected <E> void makeCallReceiveObject(Request request, DefaultCallback<E> callback, Class<E> clazz, int timeoutMillis) {
        // newBuilder leaves the shared client unchanged and reuses its connection pool and
        // dispatcher; a timeout of 5000 caps both the read and the whole call at 5 s.
        OkHttpClient timed = client.newBuilder()
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        enqueue(timed, request, callback, clazz);
    }

    private <E> void enqueue(OkHttpClient httpClient, Request request, DefaultCallback<E> callback, Class<E> clazz) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure has no HTTP status, so the code is 0; the exception's message may
                // be null.
                MAIN.post(() -> callback.onFailure(e.getMessage(), 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return and
                // any exception, which frees the connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        String message = response.message();
                        int code = response.code();
                        MAIN.post(() -> callback.onFailure(message, code));
                        return;
                    }
                    // Gson returns null for an empty body, so a 204 answer is reported as
                    // onFailure("Empty response", 204).
                    E result = gson.fromJson(body.charStream(), clazz);
                    if (result == null) {
                        MAIN.post(() -> callback.onFailure("Empty response", response.code()));
                    } else {
                        MAIN.post(() -> callback.onSuccess(result));
                    }
                } catch (Exception e) {
                    // A body that can't be parsed is reported with the response's own code, for
                    // example 200.
                    MAIN.post(() -> callback.onFailure(e.getMessage(), response.code()));
                }
            }
        });
    }
}
