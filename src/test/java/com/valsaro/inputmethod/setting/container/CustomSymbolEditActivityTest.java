/*
 * Checks the custom symbol path from the settings process into the IME. The editor, opened with
 * the extras the IME key supplies, saves a replacement for the comma into the main process's
 * SymbolCache. The settings page's clear item then empties that cache once its dialog is
 * confirmed. Waits stand in for fixed delays because the store fills and changes asynchronously.
 */
package com.valsaro.inputmethod.setting.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.dict.ImeUtils;
import app.dict.model.SymbolCache;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The symbol editor, opened as the IME's -1335 key opens it, saves the symbol into the IME;
 * The custom symbol settings page clears the saved symbols.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSymbolEditActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // enter(false) starts the settings process without a gateway. SettingsProcess.imeHub then
        // holds the main-process hub that the test reads.
        app = SettingsProcess.enter(false);
    }

    @Test
    public void savesTheSymbolWhichTheSettingsPageClears() throws Exception {
        SymbolCache symbols = (SymbolCache) SettingsProcess.imeHub.getSymbolCache();
        // The cache's storage loads asynchronously, so the test waits for it before editing.
        SettingsProcess.await(() -> symbols.storage != null);
        // The original symbol is the comma and both custom fields are empty. The editor therefore
        // opens with the comma itself in its content field, as the next assertion shows.
        Intent intent = new Intent(app, CustomSymbolEditActivity.class).putExtra("original_symbol", ",")
                .putExtra("custom_show_name", "").putExtra("custom_input_content", "");
        CustomSymbolEditActivity editor = Robolectric.buildActivity(CustomSymbolEditActivity.class, intent).setup().get();
        assertEquals(",", editor.contentEdit.getText().toString());
        editor.contentEdit.setText("@@");
        editor.showNameEdit.setText("at");
        editor.saveButton.performClick();
        // The save lands later. The wait ends once the comma key is in the items map, and from
        // then on its input content and show name are the typed values.
        SettingsProcess.await(() -> symbols.storage.items != null && symbols.storage.items.containsKey(","));
        assertEquals("@@", symbols.storage.items.get(",").inputContent);
        assertEquals("at", symbols.storage.items.get(",").showName);
        assertTrue(editor.isFinishing());

        // The custom symbol settings page clears them after its confirm dialog.
        ImeUtils.launchSettings(app, null, 9728);
        // The page is built from the intent that launchSettings started with type 9728, taken from
        // the application's shadow.
        PreferenceActivity page = Robolectric.buildActivity(CusPreferenceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Preference clear = page.findPreference(app.getString(R.string.settings_custom_symbol_clear_key));
        // The listener is called directly and only opens a confirm dialog. The clearing happens on
        // that dialog's positive button.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsProcess.await(() -> symbols.storage.items.isEmpty());
        assertTrue(symbols.storage.items.isEmpty());
    }
}
