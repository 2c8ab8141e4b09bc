package com.valsaro.android.hbhybrid;

/**
 * Takes an action's answer back to the page: an error, or the response data.
 */
public interface HybridActionCallback {

    void actionDidFinish(HybridActionError error, Object responseData);
}
