/*
 * Drives HybridBridge the way a page's script does: each call to sendMessage passes a JSON message
 * whose id, target and data pick an action and give its input. After the main looper is idled, the
 * test checks the action's effect (the clipboard, a toast) and the javascript: URL the bridge last
 * evaluated in the WebView, which carries the answer for that message id.
 */
package com.valsaro.android.hbhybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridBridgeTest {

    @Test
    public void pageCallRunsTheNamedActionAndTheAnswerReachesThePage() {
        // setup() takes the activity through create, start and resume, so the WebView below gets a
        // live activity context and is shown in its window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        HybridBridge bridge = new HybridBridge(webView, activity);

        // the page's WebViewJavascriptBridge.sendMessage: copyText is HybridActionCopyText
        bridge.sendMessage("{\"id\":7,\"target\":\"copyText\",\"data\":{\"text\":\"邀请码 A1B2\"}}");
        // Idling the main looper runs whatever the call posted, so the clipboard and the evaluated
        // script are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A success answer carries the message id first, null for the error and true as the third
        // argument.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(7, null, true)",
                shadowOf(webView).getLastEvaluatedJavascript());

        // no text: the action answers its error object
        bridge.sendMessage("{\"id\":8,\"target\":\"copyText\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // A failure answer carries the action's error object, with code -1, in the error position
        // and has no third argument.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(8, {\"code\":-1,\"message\":\"failed\"})",
                shadowOf(webView).getLastEvaluatedJavascript());

        // inviteFriendMakeMoney answers at once and hands the text to WeChat, which is not installed here
        bridge.sendMessage("{\"id\":9,\"target\":\"inviteFriendMakeMoney\",\"data\":{\"content\":\"来赚钱\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(9, null, true)",
                shadowOf(webView).getLastEvaluatedJavascript());
        // ShadowToast keeps the text of the latest toast, which is how the missing-app message is
        // observed.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
