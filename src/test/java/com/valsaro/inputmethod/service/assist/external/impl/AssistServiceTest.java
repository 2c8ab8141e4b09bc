package com.valsaro.inputmethod.service.assist.external.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.assist.binder.AssistBinder;
import app.download.ipc.ResultListener;
import app.http.request.RemoteRequest;
import app.net.request.ApiResponse;
import app.net.request.BaseApiRequest;
import assist.settings.AssistSettings;

import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.WalletInfoResponseInfo;
import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GatewayServer;

/**
 * F1 and F2 through the assist service as the assist process starts it: it logs in anonymously
 * once against the stand-in gateway and keeps settings set over its binder; requests made from a
 * client (RemoteRequest over the binder) reach the gateway and come back to the client's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistServiceTest {

    private GatewayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(NetManager.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        NetManager.init(app);
        NetManager.configure();
        NetManager.start();
        AssistSettings.instance = null;
        AssistSettings.getInstance(app);
        // As MineBexApp.onConnected sets it; the session is the assist process's own.
        BaseApiRequest.setBaseApiConfig(new BaseApiRequest.ApiRequestConfig() {
            public String getBusinessName() {
                return "bbinput";
            }

            public String getServerUrl() {
                return "http://api.ime-gateway.example/gateway/route.html";
            }

            public String getSessionId() {
                return AssistSettings.prefs.getString("key_login_session", null);
            }

            public String encrypt(String plainText) {
                return SecurityUtils.sign(plainText, true);
            }

            public Context getContext() {
                return app;
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(NetManager.BASE_URL_PROPERTY);
        server.stop();
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private int count(String method) {
        synchronized (server.calls) {
            return Collections.frequency(server.calls, method);
        }
    }

    @Test
    public void logsInOnceAndKeepsRemoteSettings() throws Exception {
        AssistService service = Robolectric.buildService(AssistService.class).create().get();
        await(() -> AssistSettings.prefs.getString("key_login_session", null) != null);
        String session = AssistSettings.prefs.getString("key_login_session", null);
        assertTrue(server.sessions.containsKey(session));

        AssistBinder binder = AssistBinder.Stub.asInterface(service.onBind(new Intent()));
        binder.setString("key_inviter_info", "{\"uid\":\"7\"}");
        assertEquals("{\"uid\":\"7\"}", binder.getString("key_inviter_info"));

        Robolectric.buildService(AssistService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the stored session is reused", 1, count("minebex.bbinput.anonymous.login"));
    }

    @Test
    public void clientRequestsReachTheGatewayAndAnswerTheListener() throws Exception {
        AssistService service = Robolectric.buildService(AssistService.class).create().get();
        await(() -> AssistSettings.prefs.getString("key_login_session", null) != null);
        AssistBinder binder = AssistBinder.Stub.asInterface(service.onBind(new Intent()));
        RemoteRequest.RequestRegistry registry = new RemoteRequest.RequestRegistry();
        binder.registerUpdateEventListener(registry);

        final List<ApiResponse> results = new ArrayList<ApiResponse>();
        final List<Integer> types = new ArrayList<Integer>();
        RemoteRequest request = new RemoteRequest(binder, registry);
        request.callback = new ResultListener() {
            @Override
            public void onResult(int statusCode, ApiResponse response, int type) {
                results.add(response);
                types.add(type);
            }
        };

        request.requestById(30);
        await(() -> results.size() == 1);
        request.requestById(12);
        await(() -> results.size() == 2);
        assertEquals(Integer.valueOf(12), types.get(1));
        assertEquals(42, ((InputMoneyResponseInfo) results.get(1)).data.mTotalCoinAmt);

        request.requestReset();
        await(() -> results.size() == 3);
        assertEquals(Integer.valueOf(14), types.get(2));
        WalletInfoResponseInfo wallet = (WalletInfoResponseInfo) results.get(2);
        assertNotNull(wallet.data);
        assertEquals(1, count("bbinput.mine.wallet.page"));
    }
}
