/*
 * Notice dialog built on the dialog_register_time_layout body. Once the views exist it overwrites
 * positiveText with its fixed acknowledgement text, so a caller's value is lost, and it keeps the
 * default 13 dp radius.
 */
package app.invitation;

import android.content.Context;
import android.os.Bundle;

import app.dialog.NoticeDialog;

import com.valsaro.inputmethod.R;

public class RegisterTimeNoticeDialog extends NoticeDialog {

    public RegisterTimeNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_register_time_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params.positiveText = "我知道了";
        if (positiveView != null) {
            positiveView.setText(params.positiveText);
        }
        setCornerRadius(13);
    }
}
