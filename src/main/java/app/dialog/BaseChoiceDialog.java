/*
 * Builds a two-button choice dialog on top of BaseDialog: its shell layout holds positive and
 * negative buttons plus a body container, and each subclass supplies the body through
 * getBodyLayoutId. Button texts and listeners are read from params when onCreate runs. The setters
 * also rebind a button that already exists, so they work both before and after the dialog is
 * created.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 选择类型的弹窗
 */
public abstract class BaseChoiceDialog extends BaseDialog {

    public Context context;
    public TextView positiveView;
    public TextView negativeView;
    public LinearLayout bodyContainer;

    public BaseChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_choice_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positiveView = findViewById(R.id.tvPositive);
        negativeView = findViewById(R.id.tvNegative);
        bodyContainer = findViewById(R.id.llContent);
        // Inflates the subclass body into llContent, which can be found only because
        // super.onCreate has already inflated the getLayoutId shell.
        LayoutInflater.from(context).inflate(getBodyLayoutId(), bodyContainer, true);
        setButtonListener(positiveView, params.positiveListener);
        setButtonListener(negativeView, params.negativeListener);
        positiveView.setText(params.positiveText);
        negativeView.setText(params.negativeText);
    }

    public BaseChoiceDialog setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        setButtonListener(negativeView, params.negativeListener);
        return this;
    }

    public BaseChoiceDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        setButtonListener(positiveView, params.positiveListener);
        return this;
    }
}
