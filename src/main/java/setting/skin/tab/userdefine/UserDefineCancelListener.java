/*
 * On dialog cancel, sets the handler's dismissed flag before dismissing the dialog, so the flag is
 * already true by the time dismissal runs.
 */
package setting.skin.tab.userdefine;

import android.content.DialogInterface;

import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.UserDefineHelperActivity;

public class UserDefineCancelListener implements DialogInterface.OnCancelListener {// 用户点击取消后的动作
    public final UserDefineHelperActivity.ActivityHandler activity;

    public UserDefineCancelListener(UserDefineHelperActivity.ActivityHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissed = true;
        dialog.dismiss();
    }
}
