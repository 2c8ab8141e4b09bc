/*
 * Describes one HTTP call in public fields set by its setters, and build converts it into an
 * OkHttp request for NetManager to run. It also serves as its own result listener: deliverResponse
 * and deliverError are empty hooks, and finish and isFinish keep a flag that other threads can
 * read.
 */
package com.valsaro.minebex.netlibrary;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：地址、方法、请求头和请求体，由 NetManager 执行，结果经 ExecutorDelivery 回到主线程
 */
public class Request implements DeliveryListener {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    public String url;
    public Object tag;
    public HttpMethod method = HttpMethod.GET;
    /**
     * Keeps insertion order; adding the same name again replaces its value.
     */
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public Map<String, Object> params;
    public byte[] content;
    public boolean useMsgPack;
    /**
     * Volatile, so a finish on one thread is seen by isFinish on another.
     */
    private volatile boolean finished;

    public void url(String url) {
        this.url = url;
    }

    public void tag(Object tag) {
        this.tag = tag;
    }

    public void type(HttpMethod method) {
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void body(Map<String, Object> params) {
        this.params = params;
    }

    public void body(byte[] content) {
        this.content = content;
    }

    /**
     * Map params are sent form-encoded, bytes as they are; a GET sends no body.
     */
    public okhttp3.Request build() {
        // OkHttp rejects a null or malformed url here, so build throws for one.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = null;
        // OkHttp forbids a body on GET and requires one on POST and PUT, so every other method
        // gets a body, which is empty when nothing was set.
        if (method != HttpMethod.GET) {
            // Params win when both params and content are set; each value goes through
            // String.valueOf, so a null value is sent as the text "null".
            if (params != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
                body = form.build();
            } else {
                // The lookup is case-sensitive, so without an exact "Content-Type" key the body
                // has no media type.
                String type = headers.get("Content-Type");
                body = RequestBody.create(type == null ? null : MediaType.parse(type), content == null ? new byte[0] : content);
            }
        }
        return builder.method(method.name(), body).build();
    }

    /**
     * Empty here; a subclass overrides these to act on the outcome.
     */
    @Override
    public void deliverResponse(Response response, String responseString) {
    }

    @Override
    public void deliverError(Exception error) {
    }

    public void finish() {
        finished = true;
    }

    public boolean isFinish() {
        return finished;
    }

    public boolean notModifiedCacheEnable() {
        return false;
    }
}
