/*
 * A notice dialog with a title: it reuses the titled choice body layout inside the notice shell,
 * sets a 6 dp radius and fills tvTitle and tvMessage from params when those views exist.
 * params.customView is not used here.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 带有标题的提示弹窗
 */
public class TitleNoticeDialog extends NoticeDialog {

    public TextView messageView;
    public TextView titleView;

    public TitleNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCornerRadius(6);
        messageView = findViewById(R.id.tvMessage);
        titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(params.title);
        }

        if (messageView != null) {
            messageView.setText(params.message);
        }
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_choice_with_title;
    }
}
