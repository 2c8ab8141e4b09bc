/*
 * Callback contract for an HTTP result delivered together with its expected response class.
 */
package app.download.ipc;

import app.net.request.ApiResponse;

public interface HttpResultListener extends ResultListener {
    void onHttpResult(ApiResponse response, Class responseClazz);
}
