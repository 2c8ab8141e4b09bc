/*
 * IOException subtype for network failures; constructors forward message and cause, and the public
 * errorCode field starts at 0 until set.
 */
package com.valsaro.minebex.netlibrary;

import java.io.IOException;

/**
 * 网络相关异常
 */
public final class NetworkException extends IOException {

    public int errorCode =0;

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
