package app.monitor.network.data;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Records each request and its response (body up to 64 KB) in NetworkRecordManager.
 */
public class NetworkMonitorInterceptor implements Interceptor {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetworkRecord record = new NetworkRecord();
        record.requestId = String.valueOf(NEXT_ID.incrementAndGet());
        record.method = request.method();
        record.url = request.url().toString();
        record.requestTime = System.currentTimeMillis();
        copy(request.headers(), record.requestHeaders);
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            record.requestBody = buffer.readUtf8();
        }
        NetworkRecordManager.getInstance().addRecord(record);
        Response response = chain.proceed(request);
        record.responseCode = response.code();
        copy(response.headers(), record.responseHeaders);
        ResponseBody body = response.body();
        if (body != null) {
            record.responseContentType = body.contentType() == null ? null : body.contentType().toString();
            record.responseBody = response.peekBody(64 * 1024).string();
        }
        return response;
    }

    private static void copy(Headers headers, java.util.Map<String, String> into) {
        for (int i = 0; i < headers.size(); i++) {
            into.put(headers.name(i), headers.value(i));
        }
    }
}
