package com.valsaro.android.update.exception;

/**
 * The downloaded file's md5 differs from the one the update server gave.
 */
public class WrongMd5Exception extends Exception {
    public WrongMd5Exception() {
        super("md5 mismatch");
    }
}
