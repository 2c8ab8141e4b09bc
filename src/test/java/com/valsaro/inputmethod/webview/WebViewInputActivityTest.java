package com.valsaro.inputmethod.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.GridView;

import app.share.ShareViewIds;

import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import standin.StandIn;

/**
 * H3: the hybrid page screen loads a page served on this machine with the app's parameters, and
 * the page's bridge calls run the actions found by their class names, their answers going back
 * to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewInputActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private MineBexApp app;

    @Before
    public void startHybridProcess() {
        app = (MineBexApp) RuntimeEnvironment.getApplication();
        // the gateway config, so that the assist service logs in anonymously as it starts
        app.onConnected();
        BoundServices.register(app);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.valsaro.inputmethod.hybrid", Process.myPid(), null)));
        app.onCreate();
    }

    @Test
    public void pageLoadsAndItsBridgeCallsAreAnswered() throws Exception {
        String page = standIn.server.baseUrl() + "/files/invite.html";
        WebViewInputActivity.start(app, page, "invite", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewInputActivity activity = Robolectric.buildActivity(WebViewInputActivity.class, started).setup().get();
        for (int i = 0; i < 40 && shadowOf(activity.mWebView).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        WebView webView = activity.mWebView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "?session="));

        HybridBridge bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.sendMessage("{\"id\":1,\"target\":\"changeTitle\",\"data\":{\"title\":\"邀请好友\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(1, null, null)",
                shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("邀请好友", activity.mTitleView.getText().toString());

        bridge.sendMessage("{\"id\":2,\"target\":\"checkLogin\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(2, null, false)",
                shadowOf(webView).getLastEvaluatedJavascript());

        // inviteFriend opens the share sheet; the timeline channel gets the gateway's image share:
        // the avatar loads into its view, the poster with its QR code goes to WeChat's timeline
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        standIn.server.files.put("share_icon.png", png.toByteArray());
        bridge.sendMessage("{\"id\":3,\"target\":\"inviteFriend\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(ShareViewIds.gv_dialog_share);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        for (int i = 0; i < 200 && !"您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
