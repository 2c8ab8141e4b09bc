/*
 * NoticeDialog with the unlock body layout, whose positive button reads an invite-now label and
 * whose corners are rounded by 8; onCreate sets the label after the parent has built its views.
 */
package app.wallet.view;

import android.content.Context;
import android.os.Bundle;

import app.dialog.NoticeDialog;

import com.valsaro.inputmethod.R;

public class UnlockDialog extends NoticeDialog {

    public UnlockDialog(Context context) {
        super(context);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_unlock_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params.positiveText = "立即邀请";
        if (positiveView != null) {
            positiveView.setText(params.positiveText);
        }
        setCornerRadius(8);
    }
}
