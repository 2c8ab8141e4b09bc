/*
 * Builds a share message with ShareManager.ShareBuilder and sends it on three channel codes from a
 * bare activity under a plain Application. Each share call builds a fresh message from the same
 * builder, and the test reads the latest toast after each call, so the assertions follow the call
 * order.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    @Test
    public void sendsToWeChatThroughItsSdkAndCopiesTheLink() {
        ShareConfig.ShareConfigBuilder config = ShareConfig.builder();
        config.wxAppId = "YOUR_WECHAT_APP_ID";
        ShareConfig.init(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Sets a title, a description, a link and a 40 by 40 thumbnail; the copy channel uses only
        // the title and the link, joined by a space.
        ShareManager.ShareBuilder builder = new ShareManager.ShareBuilder();
        builder.title = "邀请好友";
        builder.description = "一起来用输入法";
        builder.linkUrl = "http://localhost/invite";
        builder.setThumbnail(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));

        // WeChat friends (api 2): the SDK finds no WeChat on this device, so the code says so
        builder.build().share(activity, 2, 0, null);
        // The test environment has no WeChat app, so the SDK finds none and the toast is the
        // result checked.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // copy (api 6): title and link go to the clipboard
        builder.build().share(activity, 6, 0, null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请好友 http://localhost/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // a channel without a handler fails with the toast
        builder.build().share(activity, 5, 0, null);
        // Code 5 gets the general failure toast, which replaces the copy toast as the latest one.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
