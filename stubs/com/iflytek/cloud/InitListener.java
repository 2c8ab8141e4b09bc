package com.iflytek.cloud;

/**
 * STAND-IN for the cloud speech SDK, which no registry serves: told whether the recognizer is
 * ready (0) or not.
 */
public interface InitListener {
    void onInit(int code);
}
