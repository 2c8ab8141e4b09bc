/*
 * Callback that receives a status code, an API response and an error code together.
 */
package app.download.ipc;

import app.net.request.ApiResponse;

public interface ResultListener {

    void onResult(int statusCode, ApiResponse response, int errorCode);

}
