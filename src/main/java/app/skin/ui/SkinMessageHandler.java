/*
 * Processes preview and save results for the skin setting view, and drops every message once that
 * view reports it is destroyed. Message 1 installs the loaded preview items, drawables, size and
 * bitmap into the big preview, or finishes the host activity when any of them is missing. Message
 * 2 reports a saved theme: it broadcasts the message bundle, opens the try-out screen and marks
 * the host result as OK. Message 4 only shows a save failure, and other codes are ignored.
 */
package app.skin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.skin.loader.SkinPreviewLoader;
import app.util.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinPreView;

public class SkinMessageHandler extends Handler {

    public final UserDefSkinSettingView activity;

    public SkinMessageHandler(UserDefSkinSettingView activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (UserDefSkinSettingView.isDestroyed(activity)) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // A null renderer, null items, a null bitmap, or a zero width or height all count
                // as failure.
                if (UserDefSkinSettingView.getPreviewRenderer(activity) == null
                        || UserDefSkinSettingView.getPreviewRenderer(activity).items == null
                        || UserDefSkinSettingView.getPreviewBitmap(activity) == null || UserDefSkinSettingView.getPreviewWidth(activity) == 0 || UserDefSkinSettingView.getPreviewHeight(activity) == 0) {
                    // The previous toast is passed in and the returned one is stored back, here
                    // and in each failure path below.
                    UserDefSkinSettingView.setToast(activity, UiUtils.showToast(UserDefSkinSettingView.getContext(activity),
                            UserDefSkinSettingView.getToast(activity), R.string.user_define_theme_fail));
                    ((SkinActivityHolder) UserDefSkinSettingView.getSkinConfig(activity)).activity.finish();
                    return;
                }

                UserDefSkinSettingView.setResourceMap(activity, UserDefSkinSettingView.getPreviewRenderer(activity).items);

                UserDefSkinPreView view = UserDefSkinSettingView.getBigPreview(activity);
                SkinPreviewLoader renderer = UserDefSkinSettingView.getPreviewRenderer(activity);
                // Skin type 0 picks the default drawables; any other type picks the androidL set.
                view.setBgDrawablesMap(renderer.skinType == 0 ? renderer.defaultDrawables : renderer.androidLDrawables);
                UserDefSkinSettingView.getBigPreview(activity).setUserDefSkinDataMap(UserDefSkinSettingView.getResourceMap(activity));
                int previewWidth = UserDefSkinSettingView.getPreviewWidth(activity);
                int previewHeight = UserDefSkinSettingView.getPreviewHeight(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewWidth, previewHeight);
                // The left margin is an eighth of the width and the top margin a twelfth of the
                // height, e.g. 800x480 gives 100 and 40.
                params.setMargins(previewWidth / 8, previewHeight / 12, 0, 0);
                UserDefSkinSettingView.getBigPreview(activity).setLayoutParams(params);
                UserDefSkinSettingView.getBigPreview(activity).setBgBitmap(UserDefSkinSettingView.getPreviewBitmap(activity));
                break;
            case 2:
                Bundle bundle = msg.getData();
                String id = null;
                String skinPath = null;
                if (null != bundle) {
                    id = bundle.getString("id");
                    skinPath = bundle.getString("itpath");
                    // Both "id" and "itpath" must be non-empty; otherwise the progress dialog
                    // closes with a failure toast and nothing is broadcast.
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(skinPath)) {
                        UserDefSkinSettingView.dismissProgressDialog(activity);

                        UserDefSkinSettingView.setToast(activity, UiUtils.showToast(UserDefSkinSettingView.getContext(activity),
                                UserDefSkinSettingView.getToast(activity), R.string.user_define_theme_fail));
                        return;
                    }
                } else {
                    UserDefSkinSettingView.dismissProgressDialog(activity);
                    UserDefSkinSettingView.setToast(activity, UiUtils.showToast(UserDefSkinSettingView.getContext(activity),
                            UserDefSkinSettingView.getToast(activity), R.string.user_define_theme_fail));
                    return;
                }
                Intent intent = new Intent("com.valsaro.inputmethod.add.userdefine.skin");
                // The whole bundle, including id and itpath, is forwarded as extras.
                intent.putExtras(bundle);
                UserDefSkinSettingView.getContext(activity).sendBroadcast(intent);
                UserDefSkinSettingView.dismissProgressDialog(activity);
                // The skin config must be a SkinActivityHolder; its activity launches the try-out
                // screen and receives an OK result.
                UserDefSkinActivity tempActivity = ((SkinActivityHolder) UserDefSkinSettingView.getSkinConfig(activity)).activity;
                SkinTryActivity.start(tempActivity);
                UserDefSkinActivity.setResultOk(tempActivity, true);
                break;
            case 4:
                UserDefSkinSettingView.dismissProgressDialog(activity);
                UserDefSkinSettingView.setToast(activity, UiUtils.showToast(UserDefSkinSettingView.getContext(activity),
                        UserDefSkinSettingView.getToast(activity), R.string.user_define_theme_save_preview_fail));
                break;
            default:
                break;
        }

    }
}
