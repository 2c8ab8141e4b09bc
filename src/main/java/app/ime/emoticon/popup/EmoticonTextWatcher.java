/*
 * Keeps the add screen's length label in step with the input box, showing the count out of 200 and
 * turning red at the limit.
 */
package app.ime.emoticon.popup;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.entities.EmoticonAddActivity;

/**
 * 表情输入框监听
 *
 */
public class EmoticonTextWatcher implements TextWatcher {

    public final EmoticonAddActivity activity;

    public EmoticonTextWatcher(EmoticonAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int textSize = s.length();
        // Example: 199 characters keep the normal color, while 200 or more turn it red; the text
        // itself is not trimmed here.
        if (textSize < 200) {
            EmoticonAddActivity.getLengthText(activity).setTextColor(activity.getResources().getColor(R.color.emoticon_content_length_color));
        } else {
            EmoticonAddActivity.getLengthText(activity).setTextColor(Color.RED);
        }
        EmoticonAddActivity.getLengthText(activity).setText(textSize + "/200");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
