/*
 * Reads and writes setting 4103 through the ImeServiceClient given to setEngine. VALUES holds the
 * raw numbers and LABELS their display text at the same index, so one found index serves both.
 * With no connected engine, clicks return at once and setEngine leaves the summary as it was.
 */
package com.valsaro.inputmethod.setting.view.preference.handwrite;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import app.ime.install.ImeServiceClient;

/**
 * Handwriting pen-up recognition delay in ms (IME setting 4103): a single-choice dialog that writes the picked value to
 * the IME settings service.
 */
public class WriteRecognizeSpeedPreference extends Preference {

    public static final int[] VALUES = {300, 500, 800, 1200};
    public static final String[] LABELS = {"300 ms", "500 ms", "800 ms", "1200 ms"};

    public ImeServiceClient engine;

    public WriteRecognizeSpeedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(ImeServiceClient engine) {
        this.engine = engine;
        if (engine != null && engine.isConnected()) {
            int index = indexOf(engine.getIntValue(4103));
            // A stored delay outside VALUES, such as 600, gives -1 and clears the summary.
            setSummary(index < 0 ? null : LABELS[index]);
        }
    }

    /**
     * Scans VALUES for an exact match and returns -1 when there is none; passed to the dialog, -1
     * checks no row.
     */
    public static int indexOf(int value) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick() {
        if (engine == null || !engine.isConnected()) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle())
                .setSingleChoiceItems(LABELS, indexOf(engine.getIntValue(4103)), (dialog, which) -> {
                    // Only the number is stored, never the label: tapping "800 ms" writes 800 and
                    // shows "800 ms".
                    engine.setIntValue(4103, VALUES[which]);
                    setSummary(LABELS[which]);
                    dialog.dismiss();
                }).show();
    }
}
