/*
 * Adapts local install-result notifications to a remote IImeInstallListener, passing the name,
 * status, text and Bundle straight through across the process boundary.
 */
package app.assist.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import app.ime.install.IImeInstallListener;
import app.ime.install.ImeInstallCallback;
import input.net.listener.RequestListener;

import com.valsaro.inputmethod.service.assist.external.impl.AssistService;

public class AssistCallbackAdapter implements ImeInstallCallback {
    public final IImeInstallListener callback;

    public AssistCallbackAdapter(AssistService.ServiceBinder source, IImeInstallListener update) {
        this.callback = update;
    }

    @Override
    public void notifyResult(String name, int status, String text, Bundle args, RequestListener listener) {
        try {
            // The RequestListener argument is not forwarded; only these four values reach the
            // remote side.
            callback.onInstall(name, status, text, args);
        } catch (RemoteException ex) {
            // 也许跨进程调用失败，不影响
        }
    }
}
