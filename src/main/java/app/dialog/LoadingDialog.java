/*
 * Shows a loading dialog with an optional message and hides the text view when the message is null
 * or empty. If remainingSeconds is non-zero when show is called, TimerHandler counts it down once
 * per second and dismisses the dialog when it reaches zero.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

/**
 * 加载中弹窗UI
 */
public class LoadingDialog extends Dialog {

    public TextView textView;
    public String message = null;

    public int remainingSeconds;

    /**
     * Handler() binds to the constructing thread's Looper, so the dialog must be created on a
     * thread that has one.
     */
    public Handler timerHandler = new TimerHandler(this);

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Theme_Minebex_LoadingViewDialog);
        this.message = message;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        textView = findViewById(R.id.text_loading);
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    public void show() {
        super.show();
        if (remainingSeconds != 0) {
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
