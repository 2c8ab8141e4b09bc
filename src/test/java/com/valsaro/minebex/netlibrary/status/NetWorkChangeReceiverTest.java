/*
 * Checks that the receiver declared in the manifest reacts to connectivity broadcasts by writing a
 * code into StateHolder.instance. broadcast sets the active network before sending, then idles the
 * main looper so the receiver has run before each assert.
 */
package com.valsaro.minebex.netlibrary.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.state.StateHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A connectivity broadcast reaches the manifest receiver, which records the network state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkChangeReceiverTest {

    private void broadcast(Context context, NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesUpdateTheNetworkState() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from 0 so the first change is visible.
        StateHolder.instance.setValue(0);

        broadcast(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected network turns 0 into 1.
        assertEquals(1, StateHolder.instance.getValue());

        broadcast(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnect gives 10.
        assertEquals(10, StateHolder.instance.getValue());

        // Unlike 0, which became 1, 11 is kept when a network connects again.
        StateHolder.instance.setValue(11);
        broadcast(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("state 11 survives a reconnect", 11, StateHolder.instance.getValue());
    }
}
