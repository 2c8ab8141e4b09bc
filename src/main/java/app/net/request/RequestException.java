/*
 * An exception whose message is the given description and whose text form comes from
 * UiUtils.describe.
 */
package app.net.request;

import app.util.ui.UiUtils;

public final class RequestException extends Exception {

    public RequestException(String desc, int code) {
        super(desc, null);
    }

    @Override
    public String toString() {
        return UiUtils.describe(this);
    }
}
