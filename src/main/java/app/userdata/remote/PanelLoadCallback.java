/*
 * Callback taking two ints, a boolean, a payload of type T and LayoutMetrics.
 */
package app.userdata.remote;

import app.dict.scale.LayoutMetrics;

public interface PanelLoadCallback<T> {

    void onTypedRequest(int toneState, int elasticMode, boolean funcType, T qwertCandidate, LayoutMetrics animHelper);
}
