/*
 * Turns an HttpConstants description into an OkHttp request and runs it on the calling thread
 * through one shared client with 15-second connect and read timeouts. The URL goes through
 * NetManager.url first, every header is copied, and only POST gets a body; the status code and
 * body stream come back in an HttpResponse.
 */
package app.analyse2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.valsaro.minebex.netlibrary.NetManager;

import http.HttpResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a request synchronously on the caller's thread through OkHttp.
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpResponse execute(HttpConstants request) throws IOException {
        Request.Builder builder = new Request.Builder().url(NetManager.url(request.url));
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (request.method == HttpConstants.HttpMethod.POST) {
            // The lookup is case-sensitive, so a header added as "content-type" is still sent but
            // leaves the body's media type null.
            String type = request.headers.get("Content-Type");
            builder.post(RequestBody.create(type == null ? null : MediaType.parse(type),
                    request.body == null ? new byte[0] : request.body));
        }
        Response response = client.newCall(builder.build()).execute();
        // The response is not closed here; the stream handed to HttpResponse stays open for its
        // reader, or is null when OkHttp has no body.
        return new HttpResponse(response.code(), response.body() == null ? null : response.body().byteStream());
    }
}
