package com.iflytek.cloud;

/**
 * STAND-IN for the cloud speech SDK: one recognition result as the JSON text the service sends.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
