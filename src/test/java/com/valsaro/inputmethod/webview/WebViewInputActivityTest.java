/*
 * Exercises the hybrid page screen inside the process named for hybrid pages, with the gateway and
 * files served by the StandIn rule. Each test opens the screen through its static start method. It
 * then plays the page's part by sending JSON messages into the object registered as
 * WebViewJavascriptBridge, and reads the javascript the screen evaluates in reply, shaped
 * actionDidFinish(id, error, result). Links, the file chooser and the login screen are driven
 * through the WebView clients and the activities Robolectric records as started. The main looper
 * is idled after each message before the reply is read.
 */
package com.valsaro.inputmethod.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.GridView;

import app.refresh.view.PullToRefresh;
import app.ui.AppSettings;
import assist.settings.AssistSettings;
import app.share.ShareViewIds;

import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.invitation.FaceToFaceShareActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import standin.StandIn;

/**
 * The hybrid page screen loads a page served on this machine with the app's parameters, and
 * the page's bridge calls run the actions found by their class names, their answers going back
 * to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewInputActivityTest {

    /**
     * Serves the files and gateway answers whose baseUrl the pages use, afresh for each test.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Robolectric's application object, cast to the app's class.
     */
    private MineBexApp app;

    @Before
    public void startHybridProcess() {
        app = (MineBexApp) RuntimeEnvironment.getApplication();
        // kept in statics: each test logs in to its own gateway
        AssistSettings.instance = null;
        AppSettings.instance = null;
        // the gateway config, so that the assist service logs in anonymously as it starts
        app.onConnected();
        // Registers the app's bound services before onCreate runs below.
        BoundServices.register(app);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Makes the running process look like the hybrid one, and this must happen before onCreate
        // below; it is what gives the page the hybrid pull-to-refresh header checked later.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.valsaro.inputmethod.hybrid", Process.myPid(), null)));
        // Runs application start-up now that the process list names the hybrid process.
        app.onCreate();
        // else the screen hands over to the launcher as it resumes
        SettingsProcess.imeInUse(app);
    }

    /** The screen as the program starts it, once it has loaded its page. */
    private WebViewInputActivity open(String page) throws Exception {
        // start only records an intent on the app; the activity is then built and resumed from
        // that intent, passing the page, invite and false as they stand.
        WebViewInputActivity.start(app, page, "invite", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewInputActivity activity = Robolectric.buildActivity(WebViewInputActivity.class, started).setup().get();
        // Waits until the WebView has been given a url, because the screen adds the session before
        // loading, and that does not finish during setup.
        SettingsProcess.await(() -> shadowOf(activity.mWebView).getLastLoadedUrl() != null);
        return activity;
    }

    @Test
    public void pageLoadsAndItsBridgeCallsAreAnswered() throws Exception {
        // A page file served by the StandIn server.
        String page = standIn.server.baseUrl() + "/files/invite.html";
        WebViewInputActivity activity = open(page);
        WebView webView = activity.mWebView;
        // The session is the first query parameter appended to the page url.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "?session="));

        // The object the page's script would call; the JSON sent into it stands in for the page's
        // own calls.
        HybridBridge bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        // The id 1 comes back as the reply's first argument, which matches answer to call.
        bridge.sendMessage("{\"id\":1,\"target\":\"changeTitle\",\"data\":{\"title\":\"邀请好友\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Both the error and the result are null, since changeTitle answers with no value.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(1, null, null)",
                shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("邀请好友", activity.mTitleView.getText().toString());

        // No user has logged in yet, so checkLogin answers false.
        bridge.sendMessage("{\"id\":2,\"target\":\"checkLogin\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(2, null, false)",
                shadowOf(webView).getLastEvaluatedJavascript());

        // inviteFriend opens the share sheet; the timeline channel gets the gateway's image share:
        // the avatar loads into its view, the poster with its QR code goes to WeChat's timeline
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid 40 by 40 image served as share_icon.png, so the share step has an image to load.
        icon.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        standIn.server.files.put("share_icon.png", png.toByteArray());
        bridge.sendMessage("{\"id\":3,\"target\":\"inviteFriend\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is the latest dialog, and its grid holds three channels.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(ShareViewIds.gv_dialog_share);
        assertEquals(3, grid.getAdapter().getCount());
        // Index 1 is the timeline channel, and clicking it ends in the toast for the missing
        // messaging app.
        grid.getAdapter().getView(1, null, grid).performClick();
        // The share work finishes asynchronously, so the test waits for the toast instead of
        // idling once.
        SettingsProcess.await(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configPullToRefreshLoginAndQrActions() throws Exception {
        WebViewInputActivity activity = open(standIn.server.baseUrl() + "/files/invite.html");
        WebView webView = activity.mWebView;
        HybridBridge bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");

        // config answers the page's APIs that have an action class
        bridge.sendMessage("{\"id\":1,\"target\":\"config\",\"data\":{\"jsApiList\":{\"copyText\":\"required\",\"scanCode\":\"optional\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The result lists only copyText; scanCode is left out, and because it is only optional,
        // no update prompt follows.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(1, null, [\"copyText\"])",
                shadowOf(webView).getLastEvaluatedJavascript());

        // the hybrid process's pull-to-refresh header, until the page turns pulling off
        assertTrue(activity.mHBWebView.headerLayout instanceof BdPtrLoadingLayout);
        bridge.sendMessage("{\"id\":2,\"target\":\"disablePullToRefresh\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(2, null, null)",
                shadowOf(webView).getLastEvaluatedJavascript());
        // In DISABLED mode, pulling no longer refreshes the page.
        assertEquals(PullToRefresh.Mode.DISABLED, activity.mHBWebView.getMode());

        // inviteFriend's QR channel opens the face-to-face screen with the gateway's link
        bridge.sendMessage("{\"id\":3,\"target\":\"inviteFriend\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(ShareViewIds.gv_dialog_share);
        // Index 2 is the QR channel.
        grid.getAdapter().getView(2, null, grid).performClick();
        // The next screen starts only after the gateway's link arrives, hence the wait.
        SettingsProcess.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent faceToFace = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceToFaceShareActivity.class.getName(), faceToFace.getComponent().getClassName());
        // The link is passed under key_qr_link.
        assertTrue(faceToFace.getStringExtra("key_qr_link").startsWith("http://127.0.0.1/invite/IC"));

        // login: with no user logged in, the login screen opens for its result; once the user has
        // logged in there, the page gets the signed session
        bridge.sendMessage("{\"id\":4,\"target\":\"login\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // login starts the login screen for a result, and the test pins its request code and the
        // key_source extra.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, login.requestCode);
        assertEquals(5, login.intent.getIntExtra("key_source", 0));
        // The login screen is built from that intent, then filled in and submitted against the
        // gateway.
        LoginInputActivity loginScreen = Robolectric.buildActivity(LoginInputActivity.class, login.intent).setup().get();
        loginScreen.phoneInput.setText("13812345678");
        loginScreen.verifyCodeInput.setText("1234");
        loginScreen.loginButton.performClick();
        // The screen finishes once login succeeds, and its result code is checked next.
        SettingsProcess.await(loginScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        // The result is handed to the page screen by hand, together with the intent that was
        // started.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The uid of the now logged-in user, expected inside the signed reply.
        String uid = String.valueOf(activity.getLoginInfo().getUserMember().getUserInfo().getUid());
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        // The result is a JSON string literal holding session, uid and sign, so its inner quotes
        // appear escaped twice in the Java source.
        assertTrue(reply, reply.startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(4, null, \"\\\"session\\\":\\\""));
        assertTrue(reply, reply.contains("\\\"uid\\\":\\\"" + uid + "\\\",\\\"sign\\\":\\\""));

        // a required API with no action asks for the update; updating checks for it and closes the page
        bridge.sendMessage("{\"id\":5,\"target\":\"config\",\"data\":{\"jsApiList\":{\"scanCode\":\"required\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The update prompt is the latest alert dialog.
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming closes the screen at once, but the update check reaches the server later,
        // hence the wait below.
        assertTrue(activity.isFinishing());
        SettingsProcess.await(() -> standIn.server.calls.contains("check_app_update"));
    }

    @Test
    public void theFeedbackLinkOpensItsPageUnderTheFeedbackTitle() throws Exception {
        WebViewInputActivity activity = open(standIn.server.baseUrl() + "/files/invite.html");
        WebView webView = activity.mWebView;
        // Loading this feedback address is intercepted: the client returns true and starts a new
        // screen instead.
        String feedback = "https://im.app.example/service/inputEditor/feedback?from=faq";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, feedback));
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebViewInputActivity page = Robolectric.buildActivity(WebViewInputActivity.class, next).setup().get();
        // The new screen takes its title from the feedback string resource.
        assertEquals(app.getString(R.string.setting_suggestion_feedback), page.mTitleView.getText().toString());
    }

    @Test
    public void aCancelledLoginAnswersThePageOnlyOnce() throws Exception {
        WebViewInputActivity activity = open(standIn.server.baseUrl() + "/files/invite.html");
        WebView webView = activity.mWebView;
        HybridBridge bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");

        // the login screen opens and the user backs out of it: the page hears of the failure
        bridge.sendMessage("{\"id\":1,\"target\":\"login\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result makes the reply carry an error object as its second argument, so the
        // reply starts with an opening brace.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("javascript:WebViewJavascriptBridge.actionDidFinish(1, {"));

        // A later call with id 2, so the last evaluated reply shows whether anything else answered
        // after it.
        bridge.sendMessage("{\"id\":2,\"target\":\"changeTitle\",\"data\":{\"title\":\"邀请好友\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // the page's file input then gets a picked image: the login gives no second answer
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, files -> { }, null));
        // The chooser is a second result request, and its result must not reach the pending login.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();
        // The last reply is still changeTitle's, so the picked image brought no second answer to
        // message 1.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(2, null, null)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void linksOpenNewPagesAndTheFileChooserAnswersThePage() throws Exception {
        String page = standIn.server.baseUrl() + "/files/invite.html";
        WebViewInputActivity activity = open(page);
        WebView webView = activity.mWebView;

        // a link opens in another page screen
        String link = standIn.server.baseUrl() + "/files/rules.html";
        // true means the WebView does not load the link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewInputActivity.class.getName(), next.getComponent().getClassName());
        // The link is passed unchanged under WEBVIEW_URL.
        assertEquals(link, next.getStringExtra(WebViewInputActivity.WEBVIEW_URL));

        // the page's file input: the picked image goes back to the page
        Uri[][] picked = new Uri[1][];
        // The callback keeps what the screen passes back in an array slot, which the lambda can
        // write to.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, files -> picked[0] = files, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // REQ_CHOOSE marks this result for the chooser in the screen's result handling.
        assertEquals(WebViewInputActivity.REQ_CHOOSE, chooser.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result's data uri reaches the callback as the single picked file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }
}
