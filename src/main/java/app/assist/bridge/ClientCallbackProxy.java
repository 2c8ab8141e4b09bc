/*
 * Passes a request result back over the binder of the AssistServiceCallbackStub it wraps.
 */
package app.assist.bridge;

import android.os.RemoteException;

import input.net.listener.RequestListener;

public class ClientCallbackProxy implements RequestListener {
    public final AssistServiceProxy.AssistServiceCallbackStub listener;

    public ClientCallbackProxy(AssistServiceProxy.AssistServiceCallbackStub listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String message, String data, int extra) {
        try {
            // If the stub has no binder the result is dropped, and a RemoteException is ignored.
            if(AssistServiceProxy.AssistServiceCallbackStub.getBinder(this.listener) != null) {
                AssistServiceProxy.AssistServiceCallbackStub.getBinder(this.listener).notifyInstallFinished(code, message, data, extra);
            }
        }
        catch(RemoteException e) {
        }
    }
}
