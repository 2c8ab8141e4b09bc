/*
 * Base for single-button notice dialogs: its shell holds a close view, one positive button and a
 * body container that subclasses fill through getBodyLayoutId. The close view just dismisses,
 * without calling the positive listener. The button text and listener come from params, so they
 * can be set before the dialog is created.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 提示的弹窗UI
 */
public abstract class NoticeDialog extends BaseDialog {

    public Context context;
    public View closeView;
    public TextView positiveView;
    public LinearLayout bodyContainer;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_notice_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeView = findViewById(R.id.vClose);
        positiveView = findViewById(R.id.tvPositive);
        bodyContainer = findViewById(R.id.llContent);
        LayoutInflater.from(context).inflate(getBodyLayoutId(), bodyContainer, true);
        closeView.setOnClickListener((v) -> dismiss());
        if (positiveView != null) {
            positiveView.setText(params.positiveText);
        }
        setButtonListener(positiveView, params.positiveListener);
    }

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NoticeDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        // Rebinds at once when the button exists; otherwise onCreate binds the stored listener
        // later, so it does not matter whether this is called before or after show.
        setButtonListener(positiveView, params.positiveListener);
        return this;
    }
}
