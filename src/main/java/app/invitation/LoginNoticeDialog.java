/*
 * Notice dialog that asks the user to log in, built on the dialog_unlogin_layout body. Once the
 * views exist it writes its fixed button text over any caller-set positiveText, and it keeps the
 * default 13 dp radius.
 */
package app.invitation;

import android.content.Context;
import android.os.Bundle;

import app.dialog.NoticeDialog;

import com.valsaro.inputmethod.R;

public class LoginNoticeDialog extends NoticeDialog {

    public LoginNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_unlogin_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params.positiveText = "立即登录";
        if (positiveView != null) {
            positiveView.setText(params.positiveText);
        }
        setCornerRadius(13);
    }
}
