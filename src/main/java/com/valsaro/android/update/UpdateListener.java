/*
 * Receives an update check's outcome: a status code and the server response.
 */
package com.valsaro.android.update;

import com.valsaro.android.update.model.UpdateResponse;

public interface UpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
