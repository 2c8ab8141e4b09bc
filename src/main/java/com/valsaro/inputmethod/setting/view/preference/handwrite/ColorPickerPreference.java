/*
 * Reads and writes setting 4097 through the ImeServiceClient given to setEngine. VALUES and LABELS
 * are parallel arrays, so an index found in one names the entry in the other. Until a connected
 * engine is set, clicks do nothing and the summary is left untouched.
 */
package com.valsaro.inputmethod.setting.view.preference.handwrite;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import app.ime.install.ImeServiceClient;

/**
 * Handwriting stroke colour (IME setting 4097): a single-choice dialog that writes the picked value to
 * the IME settings service.
 */
public class ColorPickerPreference extends Preference {

    public static final int[] VALUES = {0xFF000000, 0xFFFA163C, 0xFF1E88E5, 0xFF43A047};
    public static final String[] LABELS = {"#000000", "#FA163C", "#1E88E5", "#43A047"};

    public ImeServiceClient engine;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(ImeServiceClient engine) {
        this.engine = engine;
        if (engine != null && engine.isConnected()) {
            int index = indexOf(engine.getIntValue(4097));
            // A stored colour that is not in VALUES clears the summary instead of showing a label.
            setSummary(index < 0 ? null : LABELS[index]);
        }
    }

    /**
     * Linear scan; returns -1 when the value is absent. As the dialog's checked item, -1 leaves no
     * row selected.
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
                .setSingleChoiceItems(LABELS, indexOf(engine.getIntValue(4097)), (dialog, which) -> {
                    // which is the tapped row and indexes both arrays: tapping "#1E88E5" writes
                    // 0xFF1E88E5 and shows that label.
                    engine.setIntValue(4097, VALUES[which]);
                    setSummary(LABELS[which]);
                    dialog.dismiss();
                }).show();
    }
}
