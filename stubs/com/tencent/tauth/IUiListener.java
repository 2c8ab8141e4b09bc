package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's result callback (not served by any registry).
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
