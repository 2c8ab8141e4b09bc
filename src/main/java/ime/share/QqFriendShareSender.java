/*
 * Shares an image with a QQ friend-chat activity whose package and class names come from string
 * resources. It first looks among the app's image share targets for one whose url equals the class
 * name, and if it finds one it shares through ShareHelper. Otherwise it sends a SEND intent
 * limited to that package.
 */
package ime.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import app.ime.manager.TipsHost;
import app.share.ShareContent;
import app.share.ShareHelper;

import com.valsaro.inputmethod.R;

import java.io.File;

public class QqFriendShareSender extends EmojiSender {
    public QqFriendShareSender(TipsHost uiCallback, Context appContext) {
        super(uiCallback, appContext);
    }

    @Override
    public void sendImage(String imgPath) {
        String qqPackageName = this.appContext.getString(R.string.setting_qq_package);
        String toFriendClassName = this.appContext.getString(R.string.setting_qq_to_friend_classname);
        boolean share = false;
        // Only the first target whose url matches is used.
        for (ShareContent item : ShareHelper.getShareTargets(this.appContext, new String[]{"image/*"}, new String[]{qqPackageName}, true)) {
            if (item != null && item.url.equals(toFriendClassName)) {
                ShareHelper.shareToTarget(this.appContext, qqPackageName, toFriendClassName, "image/*", null, null, null, imgPath);
                share = true;
                break;
            }
        }
        if (!share) {
            Intent intentToQq = new Intent("android.intent.action.SEND");
            intentToQq.setType("image/*");
            intentToQq.setPackage(qqPackageName);
            File file = new File(imgPath);
            if (file.exists()) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this.appContext, "com.example.inputmethod.fileprovider", file) : Uri.fromFile(file);
                intentToQq.putExtra("android.intent.extra.STREAM", uri);
                this.uiCallback.launchActivity(intentToQq);
            }
        }
    }
}
