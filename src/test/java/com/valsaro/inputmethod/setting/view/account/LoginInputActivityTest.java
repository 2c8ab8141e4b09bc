/*
 * Exercises the account screens against an HTTP server exposed as SettingsProcess.server, which
 * records gateway method names in calls and issued sessions in sessions. Each test runs between
 * enter and leave. The first test rejects a bad number, sends a code and logs in, then reaches the
 * inviter screen and binds another user's code. The second test takes the assist service away
 * before login and checks that no loading dialog stays up. The third installs a chat app package,
 * feeds its login answer back through a new intent, and binds a phone.
 */
package com.valsaro.inputmethod.setting.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import app.assist.bridge.AssistServiceProxy;
import app.dialog.BaseChoiceDialog;
import app.core.ServiceRegistry;
import app.setting.more.MoreSettingsPage;
import app.ui.tab.TabView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.external.impl.AssistService;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.invitation.BindInviterActivity;

import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the intro, a phone number and its SMS code log in through the assist service; the
 * session is stored and, with no inviter yet, the inviter screen follows. A number that is no
 * mainland mobile number asks for no code. There, another user's invitation code binds its owner.
 * A WeChat user with no phone, logging in from the More tab, binds a phone on the binding screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The returned application builds every intent in these tests; leave in tearDown ends what
        // enter started.
        app = SettingsProcess.enter(true);
    }

    @After
    public void tearDown() {
        // Runs after each test, including failed ones, pairing the enter in setUp.
        SettingsProcess.leave();
    }

    @Test
    public void phoneAndCodeLogIn() throws Exception {
        Intent intent = new Intent(app, LoginInputActivity.class).putExtra("key_source", 1);
        LoginInputActivity activity = Robolectric.buildActivity(LoginInputActivity.class, intent).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_login_phone);
        // A number starting 128 gets the invalid-number toast, and the button stays enabled for
        // another try.
        phone.setText("12812345678");
        activity.getCodeButton.performClick();
        assertEquals(app.getString(R.string.invalid_hone), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCodeButton.isEnabled());

        // A number starting 138 passes, so the code request reaches the server, awaited by its
        // method name, and the button is then disabled.
        phone.setText("13812345678");
        activity.getCodeButton.performClick();
        SettingsProcess.await(() -> SettingsProcess.server.calls.contains("minebex.bbinput.user.code.send"));
        assertFalse(activity.getCodeButton.isEnabled());

        ((EditText) activity.findViewById(R.id.et_login_verify_code)).setText("1234");
        // Login completes asynchronously, so it is awaited through the proxy until a non-anonymous
        // login info appears.
        activity.loginButton.performClick();
        AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry.acquire(app, 48);
        SettingsProcess.await(() -> assist.getLoginInfo() != null && !assist.getLoginInfo().isAnonLogin());
        // The session the proxy holds must be one the server issued.
        assertTrue(SettingsProcess.server.sessions.containsKey(assist.getLoginSession()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no inviter bound yet, login goes on to the inviter screen and finishes itself.
        assertEquals(BindInviterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second user's invitation code binds its owner as the inviter.
        new URL(SettingsProcess.server.baseUrl() + "/gateway/route.html?method=minebex.bbinput.anonymous.login").openStream().close();
        // The anonymous-login request above made the server create another user; that user's code,
        // name and uid appear as the literals below.
        BindInviterActivity inviter = Robolectric.buildActivity(BindInviterActivity.class, next).setup().get();
        // The code field exists only once the screen has loaded the inviter state, so the test
        // waits for it.
        SettingsProcess.await(() -> inviter.inviteCodeEdit != null);
        inviter.inviteCodeEdit.setText("IC10001");
        // The submit button takes one click a second, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click opens the choice dialog, and its positive button sends the code; the name view
        // appears once the server replies.
        inviter.confirmButton.performClick();
        ((BaseChoiceDialog) ShadowDialog.getLatestDialog()).positiveView.performClick();
        SettingsProcess.await(() -> inviter.inviterNameView != null);
        assertEquals("user10001", inviter.inviterNameView.getText().toString());
        // The proxy holds the bound inviter as well, not only the screen.
        assertEquals(10001, assist.getInviterInfo().getUid());
    }

    @Test
    public void loginTappedWithTheAssistServiceGoneLeavesNoLoadingDialog() throws Exception {
        // The screen is built first, so it has a live connection to the assist service before that
        // connection is cut.
        LoginInputActivity activity = Robolectric.buildActivity(LoginInputActivity.class,
                new Intent(app, LoginInputActivity.class).putExtra("key_source", 2)).setup().get();
        // The assist process dies and its service can't be bound again for now.
        ComponentName name = new ComponentName(app, AssistService.class);
        // Makes the service unbindable, so any rebind after the disconnect fails.
        shadowOf(app).declareComponentUnbindable(name);
        // Calls the screen's own connection callback, as the system does when the service's
        // process dies.
        activity.mAssistService.serviceConnection.onServiceDisconnected(name);
        activity.phoneInput.setText("13812345678");
        activity.verifyCodeInput.setText("1234");
        activity.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes if no dialog was ever created or the last one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatUserBindsAPhone() throws Exception {
        // Installs a package under this name so that the More page's login item has an app to
        // start.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ActivityController<SettingsMainActivity> controller = Robolectric.buildActivity(SettingsMainActivity.class,
                new Intent(app, SettingsMainActivity.class).putExtra("launch_view_type", 1920)).setup();
        SettingsMainActivity main = controller.get();
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) main.settingView.tabHost).subViews.get(2);
        // Waits for the page's login response, then gives the looper a second before tapping.
        SettingsProcess.await(() -> page.loginResponse != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap starts an activity in the installed package, which is checked by package name
        // only.
        page.wechatItem.itemView.performClick();
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's answer, as its callback screen hands it to the screen that asked.
        controller.newIntent(new Intent(app, SettingsMainActivity.class).putExtra("key_state", "wechat_auth")
                .putExtra("key_errcode", 0).putExtra("key_code", "wx1"));
        // The new intent's state, errcode 0 and code lead to a login; for a user with no phone,
        // the binding screen is started asynchronously.
        SettingsProcess.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        // The binding screen sends and checks a code like the login screen does; success finishes
        // it with RESULT_OK.
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        activity.phoneInput.setText("13812345678");
        activity.getCodeButton.performClick();
        SettingsProcess.await(() -> SettingsProcess.server.calls.contains("minebex.bbinput.user.code.send"));
        activity.verifyCodeInput.setText("1234");
        activity.loginButton.performClick();
        AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry.acquire(app, 48);
        SettingsProcess.await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The bound phone leaves a server-issued session and a non-anonymous login on the proxy.
        assertTrue(SettingsProcess.server.sessions.containsKey(assist.getLoginSession()));
        assertFalse(assist.getLoginInfo().isAnonLogin());
    }
}
