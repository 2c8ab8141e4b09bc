/*
 * Drives the More tab's share item through the settings activity in a Robolectric settings
 * process. Before each test, setUp serves PNG bytes under share_icon.png from the stub server. The
 * test then finds the menu item whose click listener is a ShareClickListener, clicks it, and
 * checks the share sheet and the result of picking WeChat.
 */
package app.setting.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.share.ShareViewIds;
import app.ui.tab.TabView;

import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.menu.BaseMenuItem;

/**
 * The More tab's share item opens the share sheet with WeChat friends and timeline; picking
 * WeChat fetches the share data from the gateway and hands the message to the WeChat SDK object,
 * which finds no WeChat here, so the code shows its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsShareTest {

    @Before
    public void setUp() throws Exception {
        // Gives each test a fresh settings process; tearDown leaves it.
        SettingsProcess.enter(true);
        // the share icon that the gateway's share data names, loaded as the message's thumbnail
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 40 ARGB bitmap, compressed to PNG at quality 100, gives real image bytes
        // for the server to return.
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        SettingsProcess.server.files.put("share_icon.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    @Test
    public void shareItemSendsTheGatewaysShareToWeChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsMainActivity.class).putExtra("launch_view_type", 1920);
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class, intent).setup().get();
        MoreSettingsPage page = (MoreSettingsPage) ((TabView) activity.settingView.tabHost).subViews.get(2);
        // Waits until the page has a login presenter before any menu item is clicked.
        SettingsProcess.await(() -> page.loginPresenter != null);

        // Idling for a second first lets work the page posted at startup run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (BaseMenuItem item : page.menuList.items) {
            // Items are matched by listener type rather than by position, so a change in menu
            // order does not break the test.
            if (item.clickListener instanceof ShareClickListener) {
                item.itemView.performClick();
            }
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) sheet.findViewById(ShareViewIds.gv_dialog_share);
        // This sheet has two channels; the cell at index 0, built through the adapter as the grid
        // would build it, is WeChat friends.
        assertEquals(2, grid.getAdapter().getCount());
        View wechat = grid.getAdapter().getView(0, null, grid);
        assertEquals("微信好友", ((TextView) wechat.findViewById(ShareViewIds.tv_dialog_share)).getText().toString());

        wechat.performClick();
        // The toast comes only after the share data is fetched, so the test waits for its text
        // instead of checking at once.
        SettingsProcess.await(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The sheet has closed even though the share ended in the toast.
        assertTrue(!sheet.isShowing());
    }
}
