/*
 * Edit text that notifies one listener when the back key is released while it still sees keys
 * ahead of the input method, which is when back is closing the soft keyboard.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.skintry;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SkinTryEditText extends AppCompatEditText {

    /**
     * Set through setOnKeyBoardHideListener; while null, back presses give no callback.
     */
    public OnKeyBoardHideListener listener;

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide();
    }

    public SkinTryEditText(Context context, AttributeSet attrs) {
        // Passing appcompat's editTextStyle keeps the standard edit text look when built from XML.
        super(context, attrs, R.attr.editTextStyle);
    }

    public SkinTryEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one press gives one callback rather than one on down and one
        // on up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onKeyBoardHide();
            }
        }
        // The event is still passed on, so the input method hides as usual.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.listener = listener;
    }
}
