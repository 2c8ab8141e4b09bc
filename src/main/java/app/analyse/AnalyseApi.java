package app.analyse;

import java.util.Map;

/**
 * What the analytics entry offers its callers: click events and typed events.
 */
public interface AnalyseApi {

    void trackEvent(String event, Map<String, Object> params);

    void dispatchEvent(String eventType, Map<String, Object> params, String location);
}
