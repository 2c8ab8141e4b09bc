/*
 * Runs the settings activity inside a Robolectric settings process and drives the More tab, which
 * is the sub-view at index 2 of the tab host. setUp enters the process before each test and
 * tearDown leaves it, so each test starts from the state that enter builds. The first test waits
 * for the coin total to load, then clicks each menu entry in turn and records which activity, if
 * any, each click starts. The second test logs in first, then exercises the logged-in header, the
 * WeChat item and the logout confirmation, and waits for the session to clear.
 */
package app.setting.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.ui.tab.TabView;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.wallet.MyWalletActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ui.menu.BaseMenuItem;

/**
 * The More tab shows the account and its coins from the assist service; its menu opens
 * screens; a phone user's header copies the invitation code and opens the wallet, its WeChat item
 * offers the binding, and the logout ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsPageTest {

    /**
     * The application returned by enter; the second test passes it to logIn and uses it as the
     * intent context and the clipboard source.
     */
    private MineBexApp app;

    @Before
    public void setUp() throws Exception {
        app = SettingsProcess.enter(true);
    }

    @After
    public void tearDown() {
        // Called after each test, so each enter in setUp has a matching leave.
        SettingsProcess.leave();
    }

    @Test
    public void headerCoinsAndMenu() throws Exception {
        // Both tests start the activity with this same launch_view_type extra; setup() takes the
        // activity through create, start and resume before the page is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsMainActivity.class).putExtra("launch_view_type", 1920);
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class, intent).setup().get();
        // The More page is read from index 2 of the tab host's sub-views, and the cast fails at
        // once if a different view sits there.
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) activity.settingView.tabHost).subViews.get(2);
        // Blocks until the coin view shows something other than "- -", so the next assertions read
        // the value the page filled in rather than that text.
        SettingsProcess.await(() -> !"- -".equals(page.totalCoinView.getText().toString()));
        assertEquals("0", page.totalCoinView.getText().toString());
        assertEquals("user10000", page.nicknameView.getText().toString());

        List<String> opened = new ArrayList<String>();
        for (BaseMenuItem item : page.menuList.items) {
            // Advancing the main looper a second before each click lets tasks posted by the
            // previous click run first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            item.itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes the start it returns, so each entry reflects only
            // this click; a click that starts nothing records null, and each short class name
            // begins with a dot, relative to the package.
            opened.add(next == null ? null : next.getComponent().getShortClassName());
        }
        // WeChat (not installed), the clipboard switch, share and update checks act in place.
        assertEquals(Arrays.asList(null, ".input.view.display.lorbenex.LorbeNexManagerActivity", null,
                ".setting.view.sign.SignForPasteActivity", ".setting.container.SysPreferenceActivity",
                ".setting.view.invitation.BindInviterActivity", null, ".webview.WebViewInputActivity", null,
                ".setting.view.AboutActivity"), opened);
        // The flag is read before the click, so the check holds whichever state the switch starts
        // in; the assertion only needs the value to flip.
        boolean clipboard = page.configManager.getBooleanValue(20519);
        page.clipboardItem.checkBox.performClick();
        assertEquals(!clipboard, page.configManager.getBooleanValue(20519));
    }

    @Test
    public void phoneUsersHeaderAndLogout() throws Exception {
        // logIn returns the assist proxy whose session the test checks at the end.
        AssistServiceProxy assist = SettingsProcess.logIn(app);
        Intent intent = new Intent(app, SettingsMainActivity.class).putExtra("launch_view_type", 1920);
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class, intent).setup().get();
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) activity.settingView.tabHost).subViews.get(2);
        // Waits until the page holds a login response that is not anonymous, so the header shows
        // the phone user's controls before they are clicked.
        SettingsProcess.await(() -> page.loginResponse != null && !page.loginResponse.isAnonLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a phone user's header copies the invitation code and opens the wallet
        page.copyCodeView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the logged-in account's invitation code, IC10000.
        assertEquals("IC10000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wallet icon is looked up through the activity, not through a page field.
        activity.findViewById(R.id.vWalletIcon).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // no WeChat bound to a phone login: its item offers the binding
        page.wechatItem.itemView.performClick();
        assertEquals("请确认是否绑定微信？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The logout button opens a confirmation dialog, and only its positive button goes on to
        // the logout.
        page.loginButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the proxy's session to become null, then checks that the stub server recorded
        // the logout call and that the page shows its login status view.
        SettingsProcess.await(() -> assist.getLoginSession() == null);
        assertTrue(SettingsProcess.server.calls.contains("minebex.bbinput.member.logout"));
        assertEquals(View.VISIBLE, page.loginStatusView.getVisibility());
    }
}
