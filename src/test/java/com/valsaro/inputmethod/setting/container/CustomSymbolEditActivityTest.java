package com.valsaro.inputmethod.setting.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.dict.model.SymbolCache;

import com.valsaro.inputmethod.setting.SettingsProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E7: the symbol editor, opened as the IME's -1335 key opens it, saves the symbol into the IME. */
@RunWith(RobolectricTestRunner.class)
public class CustomSymbolEditActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = SettingsProcess.enter(false);
    }

    @Test
    public void savesTheSymbol() throws Exception {
        SymbolCache symbols = (SymbolCache) SettingsProcess.imeHub.getCandidateInfo();
        SettingsProcess.await(() -> symbols.storage != null);
        Intent intent = new Intent(app, CustomSymbolEditActivity.class).putExtra("original_symbol", ",")
                .putExtra("custom_show_name", "").putExtra("custom_input_content", "");
        CustomSymbolEditActivity editor = Robolectric.buildActivity(CustomSymbolEditActivity.class, intent).setup().get();
        assertEquals(",", editor.contentEdit.getText().toString());
        editor.contentEdit.setText("@@");
        editor.showNameEdit.setText("at");
        editor.saveButton.performClick();
        SettingsProcess.await(() -> symbols.storage.items != null && symbols.storage.items.containsKey(","));
        assertEquals("@@", symbols.storage.items.get(",").inputContent);
        assertEquals("at", symbols.storage.items.get(",").showName);
        assertTrue(editor.isFinishing());
    }
}
