/*
 * Lazily builds one shared OkHttpClient and returns that same instance on every later call. TLS
 * goes through a socket factory set up with the platform's default trust managers. The client has
 * fixed 15-second timeouts, a small connection pool and an on-disk response cache. Any exception
 * raised while building is rethrown wrapped in a RuntimeException.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.okhttp;

import android.content.Context;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class UnsafeOkHttpClient {

    /**
     * Holds the client after the first successful build, so the context passed on later calls is
     * not used.
     */
    private static OkHttpClient OKHTTPCLIENT;

    public static OkHttpClient getUnsafeOkHttpClient(Context context) {
        try {

            if (OKHTTPCLIENT == null) {

                // Use the platform's default trust store to validate certificate chains
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());

                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();


                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        .sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
                builder.connectTimeout(15, TimeUnit.SECONDS);
                builder.readTimeout(15, TimeUnit.SECONDS);
                builder.writeTimeout(15, TimeUnit.SECONDS);
                // Keeps up to 5 idle connections, and each is evicted after 1 minute idle.
                builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));
                // The cache lives in an "okhttp" folder under the app cache directory and is
                // capped at 2 * 1024 * 1024 = 2,097,152 bytes.
                builder.cache(new Cache(new File(context.getCacheDir(), "okhttp"), 2 * 1024 * 1024));

                OKHTTPCLIENT = builder.build();
            }
            return OKHTTPCLIENT;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
