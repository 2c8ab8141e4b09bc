/*
 * Immutable pair of a status code and a body stream; the holder releases the stream with close,
 * which ignores failures to close.
 */
package http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Status code and body stream of a finished request.
 */
public class HttpResponse {

    public final int statusCode;
    public final InputStream content;

    public HttpResponse(int statusCode, InputStream content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count, so 204 is a success and 304 is not.
        return statusCode >= 200 && statusCode < 300;
    }

    public void close() {
        try {
            content.close();
        } catch (IOException ignored) {
        }
    }
}
