package base.app.common.util.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query parameter helpers for page urls.
 */
public class ParamUtils {

    /**
     * The value of the named parameter as it goes into a query string (UTF-8 url encoding).
     */
    public static String buildPair(String key, String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
