/*
 * Sends GET, JSON POST and form POST requests, either blocking or through an OkHttp Callback, over
 * one lazily built OkHttpClient. getClient builds that client once with double-checked locking on
 * a volatile field. buildClient first sets up TLS with the platform's default X509 trust manager
 * and the default hostname verifier. The client has 120-second connect, read and write timeouts, a
 * pool of up to 5 idle connections kept 5 minutes, and a RetryInterceptor constructed with 3. The
 * blocking POSTs log elapsed milliseconds.
 */
package com.kuaishou.game.security.util;

import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.util.interceptor.RetryInterceptor;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private static final int connectTimeoutSeconds = 120;  // 连接超时时间
    private static final int writeTimeoutSeconds = 120;    // 写入超时时间
    private static final int readTimeoutSeconds = 120;     // 读取超时时间

    /**
     * Volatile, so a thread that sees it non-null in the unlocked check also sees the fully built
     * client.
     */
    private static volatile OkHttpClient httpClient = null; // 单例 OKHttpClient
    /**
     * These two fields are written by initTrustManager and read by buildClient, both reached only
     * inside getClient's lock.
     */
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;







    /**
     * Blocks the caller and returns the body whatever the HTTP status, so an error page comes back
     * as the result; network failures propagate as exceptions.
     */
    public static String get(String url) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Response response = getClient().newCall(request).execute();
        return response.body().string();
    }

    /**
     * Blocks the calling thread, so on Android it must run off the main thread. The finally block
     * logs elapsed time whether the call succeeds or throws.
     */
    public static String postJson(String url, String json) throws Exception {
        long start = System.currentTimeMillis();
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .addHeader("Connection", "keep-alive")
                    .build();

            Response response = getClient().newCall(request).execute();
            return response.body().string();
        }finally {
            Logger.log(""+(System.currentTimeMillis()-start));
        }
    }

    /**
     * Each map entry becomes one form field, in the map's iteration order. Unlike postJson, no
     * Content-Type header is added; OkHttp takes it from the form body.
     */
    public static String postForm(String url, Map<String, String> params) throws Exception {
        long start = System.currentTimeMillis();
        try {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(bodyBuilder.build())
                    .addHeader("Accept", "application/json")
                    .build();

            Response response = getClient().newCall(request).execute();
            return response.body().string();
        }finally {
            Logger.log(""+(System.currentTimeMillis()-start));
        }
    }

    /**
     * The unlocked read keeps the common path cheap. The second check under the class lock stops
     * two threads that both saw null from building two clients. A TLS setup exception propagates
     * and leaves the field null, so a later call tries again.
     */
    public static OkHttpClient getClient() throws Exception {
        if (httpClient == null) {
            synchronized (HttpUtil.class) {
                if (httpClient == null) {
                    buildClient(false, null, null);
                }
            }
        }
        return httpClient;
    }

    /**
     * Returns right after enqueueing; the callback runs on an OkHttp worker thread, not on the
     * caller's thread.
     */
    public static void postJsonAsync(String url, String json, Callback callback) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Connection", "keep-alive")
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Form counterpart of postJsonAsync, with the same threading and the same headers as postForm.
     */
    public static void postFormAsync(String url, Map<String, String> params, Callback callback) throws Exception {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        Request request = new Request.Builder()
                .url(url)
                .post(bodyBuilder.build())
                .addHeader("Accept", "application/json")
                .build();

        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Initializing the factory with a null KeyStore loads the system's default trusted CAs. The
     * first X509TrustManager found is kept, and the TLS context is built around that single
     * manager.
     */
    private static void initTrustManager(boolean enableSsl, InputStream certFile, String keyStorePassword) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {

        // 使用系统默认的 TrustManager 校验证书
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }

        // 创建一个 SSL 上下文，并设置信任管理器
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

        // 获取 SSL 套接字工厂
        sslSocketFactory = sslContext.getSocketFactory();
    }


    /**
     * Delegates to HttpsURLConnection's default verifier, so hostnames are matched against the
     * certificate the same way the platform does.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Holds up to 5 idle connections and evicts each one after 5 minutes idle.
     */
    private static ConnectionPool createConnectionPool() {
        return new ConnectionPool(5, 5, TimeUnit.MINUTES);
    }
    /**
     * initTrustManager must run first because sslSocketFactory and trustManager are read below.
     * httpClient is assigned only after build succeeds, so a failure leaves it null.
     */
    private static void buildClient(boolean enableSsl, InputStream certFile, String keyStorePassword) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        initTrustManager(enableSsl, certFile, keyStorePassword);

        OkHttpClient.Builder  builder = new OkHttpClient.Builder()
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .connectionPool(createConnectionPool())
                .addInterceptor(new RetryInterceptor(3)); // 重试3次

        builder.sslSocketFactory(sslSocketFactory, trustManager);
        builder.hostnameVerifier((hostname, session) -> {
            return verifyHostname(hostname, session);
        });

        httpClient = builder.build();
    }
}
