/*
 * Shows ShareDialog on a bare activity under a plain Application and checks the sheet's grid, the
 * order of the callbacks and where the header view goes when the sheet is reused. Each test first
 * calls ShareConfig.init with a WeChat app id. show returns 0 when it opens a sheet, and returns a
 * channel's code when the type names a single channel.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    @Test
    public void sheetListsTheChannelsOfItsTypeAndReportsThePickedOne() {
        // as the application start sets it up
        ShareConfig.ShareConfigBuilder builder = ShareConfig.builder();
        builder.wxAppId = "YOUR_WECHAT_APP_ID";
        ShareConfig.init(builder);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the callback calls in order, so the test can check that select comes before
        // cancel.
        final List<String> calls = new ArrayList<>();
        ShareAdapter.ShareCallback callback = new ShareAdapter.ShareCallback() {
            @Override
            public void onSelect(int type) {
                calls.add("select " + type);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };

        // the invite page's type: WeChat timeline and QR code
        assertEquals(0, new ShareDialog().show(activity, "weixin_timeline_erweima", callback));
        // The sheet is read back as the latest dialog, because show returns a code and not the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) dialog.findViewById(ShareViewIds.gv_dialog_share);
        // This type gives three channels; the cell at index 0 is built through the adapter as the
        // grid would build it.
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("微信好友", ((TextView) first.findViewById(ShareViewIds.tv_dialog_share)).getText().toString());

        // picking WeChat gives code 2 and closes the sheet, which also reports the dismissal
        first.performClick();
        // Runs posted work, so the callbacks from the click and from the dismissal have arrived
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("select 2", calls.get(0));
        // Closing the sheet after a pick also reaches onCancel, so one pick gives the callback
        // select and then cancel.
        assertEquals("cancel", calls.get(1));
        assertFalse(dialog.isShowing());

        // a single channel opens nothing and answers its code: copy is 6
        assertEquals(6, new ShareDialog().show(activity, "copy", callback));
    }

    @Test
    public void theSameSheetShowsItsHeaderAgain() {
        // Null callbacks are passed here, because only the header's placement is checked.
        ShareConfig.ShareConfigBuilder builder = ShareConfig.builder();
        builder.wxAppId = "YOUR_WECHAT_APP_ID";
        ShareConfig.init(builder);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog sheet = new ShareDialog();
        // The header is set on this instance before the first show, and the same instance is shown
        // twice.
        sheet.headerView = new TextView(activity);
        sheet.show(activity, "weixin_timeline_erweima", null);
        ShadowDialog.getLatestDialog().dismiss();

        // a second show of the same sheet moves the header into the new sheet
        sheet.show(activity, "weixin_timeline_erweima", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The header's parent is the new sheet's ll_header, so the second show took it out of the
        // dismissed sheet and put it into the new one.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ShareViewIds.ll_header) == sheet.headerView.getParent());
    }
}
