/*
 * Runs the assist service in a simulated assist process and checks its login, its settings and
 * client requests. setUp makes the process list report the assist process and recreates the
 * application. The first test waits for the anonymous login and writes a setting over the binder.
 * It then binds a freshly created service and checks that both persist, with exactly one login
 * call seen. The second test sends coin and wallet requests and reads the replies at the listener.
 * It then empties the gateway's sessions to force a code-1 reply.
 */
package com.valsaro.inputmethod.service.assist.external.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import app.assist.binder.AssistBinder;
import app.download.ipc.ResultListener;
import app.http.request.RemoteRequest;
import app.net.request.ApiResponse;
import assist.settings.AssistSettings;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.WalletInfoResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Login, settings and requests through the assist service as the assist process starts it: it logs in anonymously
 * once against the stand-in gateway and keeps settings set over its binder; requests made from a
 * client (RemoteRequest over the binder) reach the gateway and come back to the client's listener,
 * and a reply with code 1 (session unknown) clears the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistServiceTest {

    /**
     * The rule supplies the gateway server whose recorded calls and session table the tests read.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The service runs in the assist process, whose start MineBexApp makes as there.
        app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list holds only the assist process name under this test's pid, so onCreate
        // below sees the current process as the assist one.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.valsaro.inputmethod.assist", Process.myPid(), null)));
        // AssistSettings keeps its instance in a static field. It is cleared before onCreate so
        // this test loads its settings anew instead of reusing one from an earlier test.
        AssistSettings.instance = null;
        app.onCreate();
        BoundServices.register(app);
    }

    /**
     * Polls the condition for up to 10 seconds, idling the main looper and sleeping 10 ms between
     * tries. This lets main-thread callbacks of work on other threads run. The final assertTrue
     * fails the test if the deadline passes while the condition is still false.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private int count(String method) {
        // The call list is read under its own lock because server threads may append to it while
        // the test counts.
        synchronized (standIn.server.calls) {
            return Collections.frequency(standIn.server.calls, method);
        }
    }

    @Test
    public void logsInOnceAndKeepsRemoteSettings() throws Exception {
        // The login finishes asynchronously after onCreate. The test waits for the stored session,
        // then checks that the gateway knows it.
        await(() -> AssistSettings.prefs.getString("key_login_session", null) != null);
        String session = AssistSettings.prefs.getString("key_login_session", null);
        assertTrue(standIn.server.sessions.containsKey(session));

        AssistBinder binder = MineBexApp.getHybridConfig((MineBexApp) app).remoteService;
        binder.setString("key_inviter_info", "{\"uid\":\"7\"}");
        assertEquals("{\"uid\":\"7\"}", binder.getString("key_inviter_info"));

        // A new assist process reads both back from its files.
        AssistSettings.instance = null;
        // A new service is created and bound directly, and asInterface wraps the returned binder.
        // With the static instance cleared, its settings must come from the files.
        AssistBinder restarted = AssistBinder.Stub.asInterface(
                Robolectric.buildService(AssistService.class).create().get().onBind(new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 after the restart, so the new service reused the saved session
        // instead of logging in again.
        assertEquals("the stored session is reused", 1, count("minebex.bbinput.anonymous.login"));
        assertEquals("{\"uid\":\"7\"}", restarted.getString("key_inviter_info"));
    }

    @Test
    public void clientRequestsReachTheGatewayAndAnswerTheListener() throws Exception {
        await(() -> AssistSettings.prefs.getString("key_login_session", null) != null);
        final List<ApiResponse> results = new ArrayList<ApiResponse>();
        final List<Integer> types = new ArrayList<Integer>();
        RemoteRequest request = (RemoteRequest) MineBexApp.getHybridConfig((MineBexApp) app).createCallbackRegistry();
        request.callback = new ResultListener() {
            @Override
            public void onResult(int statusCode, ApiResponse response, int type) {
                results.add(response);
                types.add(type);
            }
        };

        request.requestCollectCoin(30);
        await(() -> results.size() == 1);
        // Each request is awaited before the next one, so the replies land in the lists in request
        // order.
        request.requestCollectCoin(12);
        await(() -> results.size() == 2);
        assertEquals(Integer.valueOf(12), types.get(1));
        // The second reply's total of 42 is 30 + 12, so the coin sum carries across the two
        // requests.
        assertEquals(42, ((InputMoneyResponseInfo) results.get(1)).data.mTotalCoinAmt);

        request.requestWalletInfo();
        await(() -> results.size() == 3);
        assertEquals(Integer.valueOf(14), types.get(2));
        WalletInfoResponseInfo wallet = (WalletInfoResponseInfo) results.get(2);
        assertNotNull(wallet.data);
        // Exactly one wallet call reached the gateway for the one wallet request.
        assertEquals(1, count("bbinput.mine.wallet.page"));

        // A session that the gateway no longer knows answers code 1, and the stored login goes.
        standIn.server.sessions.clear();
        // With the sessions emptied, the same request now comes back with code 1 instead of data.
        request.requestWalletInfo();
        await(() -> results.size() == 4);
        assertEquals(1, results.get(3).code);
        assertNull(AssistSettings.prefs.getString("key_login_session", null));
        assertNull(AssistSettings.prefs.getString("key_login_info", null));
    }
}
