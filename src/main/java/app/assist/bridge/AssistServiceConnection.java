/*
 * Bind callbacks for an AssistServiceProxy. On bind, the service binder is stored on the proxy and
 * its existing callback registry is registered again; when the service is lost, the proxy's
 * resources are released and its binder cleared.
 */
package app.assist.bridge;

import android.os.IBinder;
import android.os.RemoteException;

import app.assist.binder.AssistBinder;
import app.core.ServiceConnector;

public class AssistServiceConnection extends ServiceConnector.ConnectionCallback {
    public final AssistServiceProxy owner;

    public AssistServiceConnection(AssistServiceProxy owner) {
        // Qualified superclass call: ConnectionCallback is an inner class of ServiceConnector, and
        // owner becomes its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onServiceLost() {
        // Runs before the binder is cleared, because releaseResources uses it to unregister
        // listeners.
        AssistServiceProxy.cleanup(this.owner);
        AssistServiceProxy.setRemoteService(this.owner, null);
    }

    @Override
    public void onServiceBound(IBinder target) {
        AssistBinder iBillingService = AssistBinder.Stub.asInterface(target);
        AssistServiceProxy.setRemoteService(this.owner, iBillingService);

        try {
            if(AssistServiceProxy.getCallbackRef(this.owner) != null) {
                AssistServiceProxy.getRemoteService(this.owner).registerUpdateEventListener(AssistServiceProxy.getCallbackRef(this.owner));
            }
        }
        catch(RemoteException ignored) {
        }
    }
}
