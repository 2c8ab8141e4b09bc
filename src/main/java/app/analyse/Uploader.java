package app.analyse;

/**
 * Sends one encrypted batch and answers the HTTP status code.
 */
public interface Uploader {

    int sendCompressed(String body, String encoded);

    String buildUrl(String encoded);
}
