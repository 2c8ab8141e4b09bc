package app.emoticon.panel;

import app.emoticon.contract.EmoticonItemView;

/**
 * Carries a ScrollEndCallback where an EmoticonItemView is expected.
 */
public class CallbackHolder implements EmoticonItemView {
    public final ScrollEndCallback callback;

    public CallbackHolder(ScrollEndCallback callback) {
        this.callback = callback;
    }

}
