/*
 * Previews and saves the candidate text size from a seek bar whose progress indexes into sizes.
 * Dragging resizes the preview immediately and unchecks the default checkbox when the bar leaves
 * the default index. The stored ratio is written only on release, and FontSizeSwitchListener
 * handles moving the bar back to the default.
 */
package app.handwrite.settings;

import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final InputMenuController owner;
    /**
     * Indexed directly by progress, so the bar's range must stay within 0..sizes.length - 1.
     */
    public final int[] sizes;
    public final int currentValue;
    public final TextView preview;
    public final float scale;
    public final int defaultIndex;
    public final CheckBox checkBox;

    public FontSizeSeekListener(InputMenuController owner, int[] sizes, int currentValue,
                         TextView preview, float scale, int defaultIndex, CheckBox checkBox)
    {
        this.owner = owner;
        this.sizes = sizes;
        this.currentValue = currentValue;
        this.preview = preview;
        this.scale = scale;
        this.defaultIndex = defaultIndex;
        this.checkBox = checkBox;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int size = sizes[progress];
        // Sizes are percentages of scale; for example, size 120 with scale 36 gives 120 * 36 / 100
        // = 43.2 px.
        float textSize = size * scale / 100.0f;
        preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Returning to the default index does not re-check the box; only this listener's uncheck
        // is automatic.
        if (progress != defaultIndex) {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        final int size = sizes[progress];
        // Saved only on release, and only if different from the stored value (which the default
        // checkbox also writes).
        if (size != InputMenuController.getSettings(owner).candidateTextSizeRatio) {
            InputMenuController.getSettings(owner).setCandidateTextSizeRatio(size);
        }
    }
}
