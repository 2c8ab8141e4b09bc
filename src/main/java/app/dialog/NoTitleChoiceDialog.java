/*
 * A choice dialog whose body is only a message: after the base setup it fills tvMessage from
 * params.message and then narrows the corner radius.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 没有标题的选择弹窗【固定UI】
 */
public class NoTitleChoiceDialog extends BaseChoiceDialog {

    public NoTitleChoiceDialog(Context context) {
        super(context);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_choice_no_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = findViewById(R.id.tvMessage);
        messageView.setText(params.message);
        // Overrides the default 13 dp that super.onCreate has already applied.
        setCornerRadius(6);
    }
}
