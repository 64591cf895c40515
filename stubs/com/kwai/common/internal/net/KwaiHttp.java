/*
 * Stand-in for the channel SDK's server client (com.kwai.common.internal.net.KwaiHttp): create(service)
 * answers a request interface whose methods name their path and fields with @Request. A
 * call's subscribe reads the JSON at <server>/<path>, where the server is the app's "kwai_server"
 * setting (an http URL, asked with the fields as its query, or a file URL of a folder of answers),
 * parses it with Gson into the method's result type off the main thread, and answers the
 * subscriber on the main thread.
 */
package com.kwai.common.internal.net;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.CommonConstant;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class KwaiHttp {
    private static final KwaiHttp INSTANCE = new KwaiHttp();

    public static KwaiHttp ins() {
        return INSTANCE;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Request {
        String path();

        String[] fields();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Request request = method.getAnnotation(Request.class);
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < request.fields().length; i++) {
                    form.append(i == 0 ? "" : "&").append(request.fields()[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                }
                Type result = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return new Call<>(request.path(), form.toString(), result);
            }
        });
    }

    public static class Call<R> {
        private final String path;
        private final String form;
        private final Type type;

        Call(String path, String form, Type type) {
            this.path = path;
            this.form = form;
            this.type = type;
        }

        public void subscribe(final KwaiHttpSubscriber<R> subscriber) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final R result = fetch();
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onResponse(result);
                            }
                        });
                    } catch (final Exception e) {
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onFailure(e);
                            }
                        });
                    }
                }
            }).start();
        }

        private R fetch() throws Exception {
            URL url = new URL(new URL(CommonConstant.getServer() + "/"), path);
            if (url.getProtocol().startsWith("http")) {
                url = new URL(url + "?" + form);
            }
            try (InputStream in = url.openStream()) {
                R result = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
                if (result == null) {
                    throw new IllegalStateException("empty answer from " + url);
                }
                return result;
            }
        }
    }

    public abstract static class KwaiHttpSubscriber<R> {
        public abstract void onResponse(R result);

        public abstract void onFailure(Exception e);
    }
}
