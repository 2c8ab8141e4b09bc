/*
 * A choice dialog with a title and a message: after the base setup it sets a 6 dp radius and fills
 * tvTitle and tvMessage from params. When params.customView is set, it swaps the message view for
 * that custom view.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 含有标题的选择弹窗【固定UI】
 */
public class TitleChoiceDialog extends BaseChoiceDialog {

    public TextView messageView;
    public TextView titleView;

    public TitleChoiceDialog(Context context) {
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
        replaceMessageView(params.customView);
    }

    public final void replaceMessageView(View customView) {
        if (customView == null) {
            return;
        }
        if (messageView != null && messageView.getParent() != null) {
            ViewGroup parent = (ViewGroup) messageView.getParent();
            parent.removeView(messageView);
            // addView without an index puts the custom view last in the parent. A customView that
            // already has a parent makes this throw IllegalStateException, and a second call finds
            // messageView detached and does nothing.
            parent.addView(customView);
        }
    }


    @Override
    public int getBodyLayoutId() {
        return R.layout.dialog_choice_with_title;
    }
}
