/*
 * When the default checkbox becomes checked, resets the seek bar to the default index, resizes the
 * preview to match and saves that default ratio; unchecking does nothing.
 */
package app.handwrite.settings;

import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class FontSizeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final InputMenuController owner;
    public final SeekBar seekBar;
    /**
     * An index into sizes for the default entry, not a size itself.
     */
    public final int value;
    public final TextView preview;
    public final int[] sizes;
    public final float scale;

    public FontSizeSwitchListener(InputMenuController owner, SeekBar seekBar, int value,
                           TextView preview, int[] sizes, float scale)
    {
        this.owner = owner;
        this.seekBar = seekBar;
        this.value = value;
        this.preview = preview;
        this.sizes = sizes;
        this.scale = scale;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Moving the bar also fires the bar's change listener, if one is set.
            seekBar.setProgress(value);
            preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes[value] * scale / 100.0f);
            // Saved here directly because setProgress does not trigger onStopTrackingTouch, where
            // the seek listener saves.
            InputMenuController.getSettings(owner).setCandidateTextSizeRatio(sizes[value]);
        }
    }
}
