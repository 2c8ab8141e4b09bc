package app.monitor.network.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request seen by the network monitor, with its response.
 */
public class NetworkRecord {
    public String requestId;
    public String method;
    public String url;
    public long requestTime;
    public Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    public String requestBody;
    public int responseCode;
    public Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    public String responseContentType;
    public String responseBody;

    public String getResponseBody() {
        return responseBody == null ? "" : responseBody;
    }
}
