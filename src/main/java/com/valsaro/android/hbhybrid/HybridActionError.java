/*
 * Immutable error values for hybrid actions. The factories fix the codes: -1 for a general
 * failure, and -2 for a rejected parameter, whose name is appended to the message.
 */
package com.valsaro.android.hbhybrid;

/**
 * The error answered to a page as {code, message}.
 */
public class HybridActionError {

    public final int code;
    public final String message;

    public HybridActionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HybridActionError getFailedError() {
        return new HybridActionError(-1, "failed");
    }

    /**
     * A null param still builds, giving the message "invalid param: null".
     */
    public static HybridActionError getInvalidParamError(String param) {
        return new HybridActionError(-2, "invalid param: " + param);
    }
}
