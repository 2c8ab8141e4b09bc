/*
 * Listens for connectivity broadcasts and turns the active network's state into the shared integer
 * in StateHolder.instance, logging each check through TextValidator. onReceive passes only
 * CONNECTIVITY_ACTION intents to updateNetworkState, which can also be called directly to refresh
 * the state.
 */
package com.valsaro.minebex.netlibrary.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.state.StateHolder;
import app.text.TextValidator;

/**
 * 网络连接状态变化的广播监听器
 */

public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * A connected network sets 1 unless the current value is 11 or 12, and no network at all sets
     * 10. A network that is connecting but not yet connected passes neither check, so the state
     * keeps its old value.
     */
    public final void updateNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and returning here leaves the state untouched.
        if (connectivityManager == null) {
            return;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.isConnected()
                    && (StateHolder.instance.getValue() != 11
                    && StateHolder.instance.getValue() != 12)) {
                StateHolder.instance.setValue(1);
            }

            // A connected network also counts as connected-or-connecting, so this never overwrites
            // the 1 set just above.
            if (!activeNetInfo.isConnectedOrConnecting()) {
                StateHolder.instance.setValue(10);
            }

            TextValidator.instance.validateText("NetInfo", "net change networdInfo:" + activeNetInfo.toString());
        } else {
            StateHolder.instance.setValue(10);
            TextValidator.instance.validateText("NetInfo", "net not connected");
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is printed rather than thrown out of onReceive.
        try {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateNetworkState(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
