package app.ime.main;

import com.valsaro.inputmethod.R;

/**
 * Attribute sets of custom views, in the index order the views read them (ascending ids).
 */
public final class ViewStyles {
    public static final int[] voiceView = {
            R.attr.voiceStep, R.attr.voiceFrameInterval, R.attr.voiceMaxVolume, R.attr.voiceBaselineColor,
            R.attr.voiceBaselineThickness, R.attr.voiceBarHeight, R.attr.voiceBarGap, R.attr.voiceBarWidth,
            R.attr.voiceSensitivity, R.attr.voiceMode, R.attr.voiceWaveColor
    };
}
