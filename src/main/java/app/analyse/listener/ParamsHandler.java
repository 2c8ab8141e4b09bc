/*
 * Callback that receives a String-to-Object map; implementers decide what to do with it.
 */
package app.analyse.listener;

import java.util.Map;

public interface ParamsHandler {

    void handle(Map<String, Object> params);
}
