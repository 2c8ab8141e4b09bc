/*
 * Callback through which a frame skip monitor passes skipped frame time.
 */
package com.valsaro.minebex.analyse.monitor;

public interface FrameSkipListener {

    void skipRecord(long frameTime);
}
