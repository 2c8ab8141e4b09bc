/*
 * Sends real requests through NetManager after setUp has called init, configure and start in that
 * order. ApiCall keeps its reply or error and notes whether delivery ran on the main thread, and
 * call enqueues one and pumps the main looper until it finishes. The test logs in anonymously,
 * collects coins twice and reads the wallet. It then checks that an unknown session gets code 1
 * and that the network monitor's last record points at the StandIn server.
 */
package com.valsaro.minebex.netlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.monitor.network.data.NetworkRecord;
import app.monitor.network.data.NetworkRecordManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

/**
 * Requests at the network layer and the network monitor: requests started as the app starts NetManager reach
 * the stand-in gateway through the base-url setting, their replies come back on the main thread to
 * the request, and the network monitor lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetManagerTest {

    /**
     * Runs the server for each test; its baseUrl is where the requests end up.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        NetManager.init(RuntimeEnvironment.getApplication());
        NetManager.configure();
        NetManager.start();
    }

    /**
     * A form POST to the gateway route that stores what it is handed; call reads these fields
     * after the request finishes.
     */
    static class ApiCall extends Request {
        String body;
        Exception error;
        boolean onMainThread;

        ApiCall(String method, String session, Map<String, Object> params) {
            // This host is not the one reached: the replies and the monitor record show the
            // StandIn server's base url.
            url("https://api.gateway-service.example/gateway/route.html?method=" + method
                    + (session == null ? "" : "&session=" + session));
            type(HttpMethod.POST);
            addHeader("Content-Type", "application/x-www-form-urlencoded");
            // Null params become an empty map, so a body is always set.
            body(params == null ? new HashMap<String, Object>() : params);
        }

        @Override
        public void deliverResponse(Response response, String responseString) {
            body = responseString;
            // The thread is checked inside the callback itself, since only there is the delivering
            // thread known.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void deliverError(Exception error) {
            this.error = error;
        }
    }

    private JsonObject call(String method, String session, Map<String, Object> params) throws Exception {
        ApiCall call = new ApiCall(method, session, params);
        NetManager.enqueue(call);
        // Ten-second limit; each round runs pending main-thread work, where delivery happens, and
        // sleeps 10 ms between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!call.isFinish() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The message carries the error, if there was one, so a failure explains itself.
        assertTrue("delivered: " + call.error, call.isFinish() && call.body != null);
        assertTrue(call.onMainThread);
        return JsonParser.parseString(call.body).getAsJsonObject();
    }

    @Test
    public void loginCoinsAndWalletGoThroughTheGateway() throws Exception {
        JsonObject login = call("minebex.bbinput.anonymous.login", null, null);
        String session = login.getAsJsonObject("data").get("session").getAsString();
        assertNotNull(session);

        Map<String, Object> coins = new HashMap<String, Object>();
        // 30 and then 12 on the same session, so the second reply's total of 42 shows that the
        // balance adds up.
        coins.put("goldCoinNum", 30);
        call("bbinput.input.coin.collect", session, coins);
        coins.put("goldCoinNum", 12);
        JsonObject collected = call("bbinput.input.coin.collect", session, coins);
        assertEquals(42, collected.getAsJsonObject("data").get("totalCoinAmt").getAsInt());

        JsonObject wallet = call("bbinput.mine.wallet.page", session, null);
        // The wallet page reports the same 42.
        assertEquals(42, wallet.getAsJsonObject("data").get("totalCoinAmt").getAsInt());

        JsonObject loggedOut = call("bbinput.mine.wallet.page", "unknown", null);
        assertEquals("an unknown session is logged out", 1, loggedOut.get("code").getAsInt());

        // Keeps the last record in iteration order; its body holds code 1, the logged-out reply.
        NetworkRecord last = null;
        for (NetworkRecord record : NetworkRecordManager.getInstance().getRecords()) {
            last = record;
        }
        assertNotNull(last);
        assertTrue(last.url.startsWith(standIn.server.baseUrl()));
        assertTrue(last.getResponseBody().contains("\"code\":1"));
    }
}
