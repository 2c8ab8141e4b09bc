/*
 * Posts a notification through NoticeManager.runPostNotification when an image load finishes,
 * whether it succeeded or failed. A non-null label selects the browser_ic icon id, and on success
 * makes the loaded bitmap the notification icon, scaled to the size of app_high_icon. Without a
 * label, the unscaled bitmap goes in the tips argument instead. A null appName falls back to the
 * app_name string resource.
 */
package app.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.valsaro.inputmethod.R;

import app.image.bitmap.BitmapUtils;
import app.image.loader.ImageLoadCallback;
import app.notify.NotificationHelper;
import input.update.model.UpdateItem;

public class IconLoadCallback implements ImageLoadCallback {
    public final String label;
    public final Intent intent;
    public final NotificationHelper loader;
    public final UpdateItem                item;
    public final String                    appName;
    public final String                    description;
    public final NoticeManager            owner;

    public IconLoadCallback(NoticeManager owner, String label, NotificationHelper loader, UpdateItem item, Intent intent, String appName, String description) {
        this.owner = owner;
        this.label = label;
        this.loader = loader;
        this.item = item;
        this.intent = intent;
        this.appName = appName;
        this.description = description;
    }

    @Override
    public void onLoadFailed(String url, String reason) {
        // On failure no bitmap is available, so only the resource icon id is passed and both
        // bitmap arguments are null.
        int iconId = label != null ? R.drawable.browser_ic
                : R.drawable.app_high_icon;

        NoticeManager.runPostNotification(owner, loader, item, iconId, null, intent,
                appName == null ? NoticeManager.getContext(owner).getString(R.string.app_name) : appName,
                description, null);
    }

    @Override
    public void onLoadSuccessed(String url, Bitmap bmp) {
        if (label != null) {
            // The app_high_icon drawable is loaded only to read its intrinsic width and height as
            // the target size.
            Drawable dr = NoticeManager.getContext(owner).getResources().getDrawable(
                    R.drawable.app_high_icon);
            bmp = BitmapUtils.scaleToSize(bmp, dr.getIntrinsicWidth(),
                    dr.getIntrinsicHeight(), true);
        }

        Bitmap icon = null;
        if (label != null) {
            icon = bmp;
        }
        // The bitmap lands in icon when a label is set and in tips otherwise, so the two are never
        // both non-null.
        Bitmap tips = icon == null ? bmp : null;

        int iconId = label != null ? R.drawable.browser_ic
                : R.drawable.app_high_icon;

        NoticeManager.runPostNotification(owner, loader, item, iconId, icon, intent,
                appName == null ? NoticeManager.getContext(owner).getString(R.string.app_name) : appName,
                description, tips);
    }
}
