/*
 * Central OkHttp access. init keeps a context, configure builds one client with fixed timeouts, a
 * url-rewriting interceptor and a network monitor, and start creates the main-looper delivery.
 * getClient and enqueue create the client and delivery lazily when those calls were skipped. The
 * base-url property is read on every request, so changing it affects later calls without
 * rebuilding the client.
 */
package com.valsaro.minebex.netlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.monitor.network.data.NetworkMonitorInterceptor;

/**
 * 网络库入口：init 记下应用上下文，configure 建立 OkHttp 客户端，start 建立主线程的结果分发
 */
public final class NetManager {

    /**
     * A setting for runs on one machine: when this system property holds a base url such as
     * "http://127.0.0.1:8080", every request goes to its scheme, host and port.
     */
    public static final String BASE_URL_PROPERTY = "netlibrary.base_url";

    public static Context context;
    public static OkHttpClient client;
    public static ExecutorDelivery delivery;

    public static void init(Context ctx) {
        // Keeps the application context when there is one and falls back to the given context
        // otherwise.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void configure() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs before the monitor interceptor, so the monitor sees the rewritten
                        // url; path, query and headers are kept and only scheme, host and port
                        // change.
                        okhttp3.Request request = chain.request();
                        HttpUrl base = baseUrl();
                        if (base != null) {
                            HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new NetworkMonitorInterceptor())
                .build();
    }

    public static void start() {
        delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    static HttpUrl baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        // Gives null when the property is unset or empty, and HttpUrl.parse also gives null for an
        // unparsable value; either way the rewrite is skipped.
        return TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
    }

    /**
     * The url with the base-url setting applied, for code that connects without the OkHttp client.
     */
    public static URL url(String url) throws MalformedURLException {
        HttpUrl base = baseUrl();
        HttpUrl parsed = HttpUrl.parse(url);
        // Without a usable base, or when the url is not http(s), the url is used as given, and new
        // URL may then throw.
        if (base == null || parsed == null) {
            return new URL(url);
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().url();
    }

    public static OkHttpClient getClient() {
        // Builds the client with configure's settings when configure has not run.
        if (client == null) {
            configure();
        }
        return client;
    }

    /**
     * Runs the request on the calling thread.
     */
    public static Response execute(Request request) throws IOException {
        // Blocks until the response arrives; the caller must close the returned Response.
        return getClient().newCall(request.build()).execute();
    }

    /**
     * Runs the request on OkHttp's threads and delivers the outcome on the main thread.
     */
    public static void enqueue(final Request request) {
        // Creates the main-thread delivery when start has not run.
        if (delivery == null) {
            start();
        }
        okhttp3.Request httpRequest;
        try {
            httpRequest = request.build();
        } catch (Exception e) {
            // A request that cannot be built, such as one with a missing or malformed url, reports
            // through delivery instead of throwing to the caller.
            delivery.postError(request, e);
            return;
        }
        getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.postError(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Called on an OkHttp thread; the response is passed on unread.
                delivery.postResponse(request, response);
            }
        });
    }
}
