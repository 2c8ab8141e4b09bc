/*
 * Initializes the shared config cache from the application context, then creates OperationHandler
 * instances that report each request result to the StatusListener passed by the caller.
 */
package operation;

import android.content.Context;

import app.assist.binder.AssistInfo;
import app.assist.bridge.UrlAddressManager;
import app.device.info.ConfigCache;
import app.download.ipc.StatusListener;

public class OperationFactory {
  
  public Context appContext;
  
  public OperationFactory(Context clientContext, AssistInfo info, UrlAddressManager urlManager) {
    appContext = clientContext.getApplicationContext();
    ConfigCache.init(appContext);
  }

  public OperationHandler createHandler(Context clientContext, StatusListener callback) {
    return new OperationHandler(clientContext, callback);
  }
}
