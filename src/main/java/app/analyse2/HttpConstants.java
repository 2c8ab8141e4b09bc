/*
 * Holds one request's URL, method, headers and body, filled through chained setters that each
 * return the same object; the method defaults to GET and the body array is kept by reference.
 */
package app.analyse2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to send: url, method, headers and body.
 */
public class HttpConstants {

    public enum HttpMethod {
        GET, POST
    }

    public String url;
    public HttpMethod method = HttpMethod.GET;
    /**
     * Insertion-ordered; adding a header name again replaces its value but keeps its first
     * position.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body;

    public HttpConstants url(String url) {
        this.url = url;
        return this;
    }

    public HttpConstants addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpConstants type(HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpConstants body(byte[] body) {
        this.body = body;
        return this;
    }
}
