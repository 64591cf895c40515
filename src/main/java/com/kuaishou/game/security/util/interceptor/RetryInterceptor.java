/*
 * OkHttp interceptor that sends the same request up to maxRetry + 1 times and returns the first
 * successful response.
 */
package com.kuaishou.game.security.util.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败（IO异常或非2xx）时重试，最多重试maxRetry次
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException failure = null;
        // Example: maxRetry 2 gives attempts for i = 0, 1 and 2, three in total.
        for (int i = 0; i <= maxRetry; i++) {
            // The previous unsuccessful response is closed before each new attempt so its
            // connection is released.
            if (response != null) {
                response.close();
                response = null;
            }
            try {
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response;
                }
            } catch (IOException e) {
                failure = e;
            }
        }
        // After the last attempt an unsuccessful response is returned as it is; the last
        // IOException is thrown only when the final attempt produced no response.
        if (response != null) {
            return response;
        }
        throw failure;
    }
}
