package ime.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import app.ime.manager.TipsHost;

import java.io.File;
import java.util.List;

public class QqShareSender extends EmojiSender {
    public QqShareSender(TipsHost uiCallback, Context appContext) {
        super(uiCallback, appContext);
    }

    @Override
    public void sendImage(String imgPath) {
        Intent intentToQq = new Intent("android.intent.action.SEND");
        intentToQq.setType("image/*");
        Context context = this.appContext;
        // The intent named wechat is only a query for matching activities; intentToQq is the one
        // launched.
        Intent wechat = new Intent("android.intent.action.SEND", null);
        wechat.addCategory("android.intent.category.DEFAULT");
        wechat.setType("image/*");
        List<ResolveInfo> cardShareInfos = context.getPackageManager().queryIntentActivities(wechat, 0);
        String shareActivityName = null;
        if (!(cardShareInfos == null || cardShareInfos.isEmpty())) {
            for (ResolveInfo resInfo : cardShareInfos) {
                // Entries with no activity info are skipped, and the first match in the query
                // order wins.
                if (!(resInfo == null || resInfo.activityInfo == null || !resInfo.activityInfo.packageName.equals("com.tencent.mobileqq"))) {
                    shareActivityName = resInfo.activityInfo.name;
                    break;
                }
            }
        }
        if (shareActivityName != null) {
            intentToQq.setClassName("com.tencent.mobileqq", shareActivityName);
            File file = new File(imgPath);
            if (file.exists()) {
                // Uses the same URI choice as the other QQ sender: a FileProvider content URI from
                // N on, and a file URI before.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this.appContext, "com.example.inputmethod.fileprovider", file) : Uri.fromFile(file);
                intentToQq.putExtra("android.intent.extra.STREAM", uri);
                this.uiCallback.launchActivity(intentToQq);
            }
        }
    }
}
