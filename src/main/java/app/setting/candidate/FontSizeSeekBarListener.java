/*
 * Drives the candidate font size seek bar: while it moves, only the preview is resized, and on
 * release the chosen size is written to service key 4107. Moving off the default position unchecks
 * the default checkbox.
 */
package app.setting.candidate;

import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsaro.inputmethod.setting.view.preference.keyboard.CandidateFontSizePreference;

public class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int[] fontSizes;
    /**
     * Size in effect when the listener was built; a release on that same size writes nothing.
     */
    public final int initialSize;
    public final float baseSize;
    public final int defaultIndex;
    public final TextView previewText;
    public final CheckBox defaultCheckBox;
    public final CandidateFontSizePreference preference;

    public FontSizeSeekBarListener(CandidateFontSizePreference candidateFontSizePreference, int[] sizes, int initial, TextView textView, float base, int defaultPosition, CheckBox checkBox) {
        this.preference = candidateFontSizePreference;
        this.fontSizes = sizes;
        this.initialSize = initial;
        this.previewText = textView;
        this.baseSize = base;
        this.defaultIndex = defaultPosition;
        this.defaultCheckBox = checkBox;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used as an index into fontSizes, so the bar's maximum must stay below
        // fontSizes.length. For example, with baseSize 40 and an entry of 120, the preview is 48
        // px.
        int size = this.fontSizes[progress];
        // Font sizes are percentages of the base size
        this.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseSize * ((float) size) / 100.0f);
        // Returning to the default index does not re-check the box.
        if (progress != this.defaultIndex) {
            this.defaultCheckBox.setChecked(false);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the final position from the bar itself, since the listener keeps no position of
        // its own.
        int size = this.fontSizes[seekBar.getProgress()];
        if (size != this.initialSize) {
            // Without a connection the release is dropped, though the preview already shows the
            // new size.
            if (this.preference.fontSizeSettings.isConnected()) {
                this.preference.fontSizeSettings.setIntValue(4107, size);
            }
        }
    }
}
