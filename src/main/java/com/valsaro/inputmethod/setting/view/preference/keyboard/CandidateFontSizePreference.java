/*
 * Builds the body of a dialog preference that previews the candidate text size. It loads the
 * allowed size values from a resource array and scales a base candidate text size by an optional
 * keyboard-scale factor and a general scale. It then wires a seek bar and a reset check box to
 * listeners that update the preview. The stored size setting picks the starting seek-bar position,
 * and setFontSizeSettings must be called before the dialog binds, because both the scale check and
 * the stored size are read through that client.
 */
package com.valsaro.inputmethod.setting.view.preference.keyboard;

import app.common.UiUtils;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ime.install.ImeServiceClient;
import app.common.util.CommonUtils;
import app.setting.candidate.FontSizeCheckListener;
import app.setting.candidate.FontSizeSeekBarListener;

import com.valsaro.inputmethod.R;

public class CandidateFontSizePreference extends DialogPreference {
    public Context context;
    public ImeServiceClient fontSizeSettings;

    public CandidateFontSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setFontSizeSettings(ImeServiceClient fontSizeSettings) {
        this.fontSizeSettings = fontSizeSettings;
    }

    /**
     * Any nonzero value of setting 4141 turns on the keyboard-scale factor; fontSizeSettings is
     * used without a null check, so setFontSizeSettings must have run first.
     */
    public boolean isScaleEnabled() {
        return fontSizeSettings.getIntValue(4141) != 0;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        createPreviewView(context, view);
    }

    public View createPreviewView(Context context, View view) {
        final String[] textSizeArray = context.getResources().getStringArray(R.array.candidate_text_size_entry_values);
        final int[] textSizeIntArray = UiUtils.toIntArray(textSizeArray);
        float textSize = CommonUtils.getCandidateTextSize(this.context);
        // The middle entry is the default: five values give index 2, and four values give index 2
        // as well.
        int defaultIndex = (textSizeIntArray.length) / 2;
        float factor = 1;
        if (isScaleEnabled()) {
            float keyboardScale = CommonUtils.getKeyboardScale(context);
            if (keyboardScale > 0) {
                // Moves the factor halfway toward 1, so a keyboard scale of 1.4 gives 1.2. A
                // non-positive scale leaves the factor at 1.
                factor = (keyboardScale + 1) / 2;
            } else {
                factor = 1;
            }
        }
        float scale = CommonUtils.getScale(this.context);

        textSize = textSize * factor * scale;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With no bound view the method inflates its own layout, so it can also build a detached
        // preview.
        if (view == null) {
            view = inflater.inflate(R.layout.menu_adjust_font_size, null);
        }

        TextView fontSizePreviewText = (TextView) view.findViewById(R.id.candidate_font_size_preview_text);
        SeekBar resetSeekbar = (SeekBar) view.findViewById(R.id.candidate_font_size_preview_seekbar);
        // A max of length minus one makes each progress step one array index, from 0 through
        // length-1.
        resetSeekbar.setMax(textSizeArray.length - 1);
        CheckBox resetCheckBox = (CheckBox) view.findViewById(R.id.candidate_font_size_preview_checkbox);

        int currentCandidateSize = fontSizeSettings.getIntValue(4107);
        int index = UiUtils.indexOfValue(currentCandidateSize, textSizeIntArray);
        // The reset box is cleared only when the stored size is off the default; at the default
        // the box keeps whatever state the layout gives it.
        if (index != defaultIndex) {
            resetCheckBox.setChecked(false);
        }
        resetSeekbar.setProgress(index);
        // The stored value is applied as a percent of the scaled base size: 120 with a base of 30
        // px gives 36 px.
        fontSizePreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentCandidateSize * textSize / 100.0F);
        resetSeekbar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this, textSizeIntArray, currentCandidateSize, fontSizePreviewText, textSize, defaultIndex, resetCheckBox));
        resetCheckBox.setOnCheckedChangeListener(new FontSizeCheckListener(this, resetSeekbar, defaultIndex, fontSizePreviewText, textSizeIntArray, textSize));
        return view;
    }
}
