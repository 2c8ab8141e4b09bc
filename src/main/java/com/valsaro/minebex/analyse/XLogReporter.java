/*
 * A shared singleton that forwards report calls to a delegate set at runtime and drops them while
 * no delegate is set.
 */
package com.valsaro.minebex.analyse;

public final class XLogReporter implements IXLogReporter {

    @Override
    public void report(String key, String message) {
        if (mReporter != null) {
            mReporter.report(key, message);
        }
    }


    public void setReporter(IXLogReporter reporter) {
        mReporter = reporter;
    }

    public IXLogReporter mReporter;

    public static XLogReporter instance = new XLogReporter();

    public static XLogReporter getInstance() {
        return instance;
    }

}
