/*
 * Collects key/value pairs in a concurrent map and renders them in one of two forms. The first is
 * a signing string: keys sorted, each key immediately followed by its value, no separators. The
 * second is a UTF-8 URL-encoded query string. put skips pairs with a null key or value.
 */
package app.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueryParams {
    /**
     * The map is public, so direct writes skip put's null filter. A ConcurrentHashMap rejects null
     * keys and values.
     */
    public Map<String, String> params = new ConcurrentHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * 拼接参数
     * 
     * @param sign 为true时按键排序后直接拼接键值，为false时返回URL编码的查询串
     * @return 拼接结果
     */
    public String encode(boolean sign) {
        if (sign) {
            StringBuilder stringBuilder = new StringBuilder();
            Object[] keys = params.keySet().toArray();
            // Sorting makes the output independent of map order, e.g. {b=2, a=1} gives "a1b2".
            Arrays.sort(keys);
            for (Object o : keys) {
                stringBuilder.append(o).append(params.get(o));
            }
            return stringBuilder.toString();
        } else {
            try {
                return toQueryString();
            } catch (UnsupportedEncodingException e) {
            }
            // An encoding failure yields an empty string rather than an exception.
            return "";
        }
    }

    public final String toQueryString() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        // Pairs come in the map's iteration order and are joined with "&". For example, value "x
        // y" under key q gives "q=x+y".
        for (String key : params.keySet()) {
            String encodedKey = URLEncoder.encode(key, "UTF-8");
            String encodedValue = URLEncoder.encode(params.get(key), "UTF-8");
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(encodedKey).append("=").append(encodedValue);
        }
        return query.toString();
    }
}
