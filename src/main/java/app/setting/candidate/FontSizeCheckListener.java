/*
 * Resets the candidate font size to its default when the default checkbox becomes checked: it
 * moves the seek bar to defaultIndex, resizes the preview and writes the default size to service
 * key 4107 if the preference's client is connected.
 */
package app.setting.candidate;

import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsaro.inputmethod.setting.view.preference.keyboard.CandidateFontSizePreference;

public class FontSizeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CandidateFontSizePreference preference;
    public final int defaultIndex;
    public final TextView previewText;
    public final int[] fontSizes;
    public final float baseSize;
    public final SeekBar seekBar;

    public FontSizeCheckListener(CandidateFontSizePreference candidateFontSizePreference, SeekBar bar, int defaultPosition, TextView textView, int[] sizes, float base) {
        this.preference = candidateFontSizePreference;
        this.seekBar = bar;
        this.defaultIndex = defaultPosition;
        this.previewText = textView;
        this.fontSizes = sizes;
        this.baseSize = base;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking changes nothing.
        if (isChecked) {
            this.seekBar.setProgress(this.defaultIndex);
            // Sizes are percentages of baseSize: with an entry of 100 and base 40 the preview is
            // 40 px.
            this.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) this.fontSizes[this.defaultIndex]) * this.baseSize / 100.0f);
            if (this.preference.fontSizeSettings.isConnected()) {
                this.preference.fontSizeSettings.setIntValue(4107, this.fontSizes[this.defaultIndex]);
            }
        }
    }
}
