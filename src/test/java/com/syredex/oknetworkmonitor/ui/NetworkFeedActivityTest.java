/*
 * Sends two requests through NetManager, opens the monitor's feed and finds each request's row by
 * the end of its text. The test checks that the newer request comes first and that its row starts
 * with status, method and the server's base URL. Tapping the row must start the detail activity,
 * which shows the reply's body. The send helper polls isFinish for up to 10 s while running the
 * main looper, so each request ends before the next is sent.
 */
package com.syredex.oknetworkmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.R;
import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.netlibrary.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * A request that the app's client sent shows in the network monitor's list, newest first, and a
 * tap on its row opens the detail screen with the reply's body.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFeedActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    private static void send(String method) throws Exception {
        Request request = new Request();
        // The row checked below starts with the server's base URL rather than this host, so the
        // request as listed went to the rule's server.
        request.url("https://api.gateway-service.example/gateway/route.html?method=" + method);
        NetManager.enqueue(request);
        long end = System.currentTimeMillis() + 10000;
        while (!request.isFinish() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the index of the first child whose text ends with the method, or -1, which makes the
     * ordering assert fail.
     */
    private static int row(RecyclerView list, String method) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().endsWith("method=" + method)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsRequestsAndOpensTheirDetails() throws Exception {
        send("minebex.bbinput.anonymous.login");
        send("bbinput.share.info");

        NetworkFeedActivity feed = Robolectric.buildActivity(NetworkFeedActivity.class).setup().get();
        RecyclerView list = feed.recyclerView;
        // A RecyclerView creates its child rows only during layout, so without a measure and a
        // fixed 1000×2000 layout getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int shared = row(list, "bbinput.share.info");
        // The share request was sent second, so newest-first puts it at a lower index than the
        // login request.
        assertTrue("the newer request is listed first", shared >= 0 && shared < row(list, "minebex.bbinput.anonymous.login"));
        TextView item = (TextView) list.getChildAt(shared);
        assertTrue(item.getText().toString().startsWith("200 GET " + standIn.server.baseUrl()));

        item.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        NetworkFeedDetailActivity screen = Robolectric.buildActivity(NetworkFeedDetailActivity.class, detail).setup().get();
        // The detail screen shows the text that the server's reply carried in its body.
        assertTrue(((TextView) screen.findViewById(R.id.body_textView)).getText().toString().contains("未登录"));
    }
}
