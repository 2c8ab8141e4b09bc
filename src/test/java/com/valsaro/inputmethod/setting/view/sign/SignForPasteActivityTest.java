/*
 * Adds, edits and deletes one paste signature next to three built-in ones. The save helper plays
 * the editor's round trip: it builds the editor from the list's started intent, types the text and
 * taps the right button. It then hands RESULT_OK back to the list, which reloads. Because the list
 * starts with three entries, the new one sits at index 3.
 */
package com.valsaro.inputmethod.setting.view.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.inputmethod.setting.SettingsProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Next to the built-in signatures, one is added, edited and deleted through the IME's store. */
@RunWith(RobolectricTestRunner.class)
public class SignForPasteActivityTest {

    /**
     * Sixty-one characters long; the saved entry must match it exactly, and the edit appends one
     * more character.
     */
    private static final String TEXT = "0123456789012345678901234567890123456789012345678901234567890";

    @Before
    public void setUp() throws Exception {
        SettingsProcess.enter(false);
    }

    private void save(Intent edit, String text, ActivityController<SignForPasteActivity> list) throws Exception {
        SignForPasteEditActivity editor = Robolectric.buildActivity(SignForPasteEditActivity.class, edit).setup().get();
        // Waits for the editor to load its item before typing into it.
        SettingsProcess.await(() -> editor.signItem != null);
        editor.contentEdit.setText(text);
        editor.onClickRightButton();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Delivers the result to the list for the same intent that started the editor, as the
        // system would.
        shadowOf(list.get()).receiveResult(edit, Activity.RESULT_OK, null);
    }

    @Test
    public void addEditDelete() throws Exception {
        ActivityController<SignForPasteActivity> controller = Robolectric.buildActivity(SignForPasteActivity.class).setup();
        SignForPasteActivity list = controller.get();
        SettingsProcess.await(() -> list.signList.size() == 3);
        list.onClickRightButton();
        save(shadowOf(list).getNextStartedActivity(), TEXT, controller);
        SettingsProcess.await(() -> list.signList.size() == 4);
        assertEquals(TEXT, list.signList.get(3).content);

        // Opens the editor on the added entry at index 3.
        list.onItemCount(3);
        save(shadowOf(list).getNextStartedActivity(), TEXT + "!", controller);
        SettingsProcess.await(() -> list.signList.get(3).content.equals(TEXT + "!"));
        assertEquals(4, list.signList.size());

        list.onDelete(3);
        // A freshly built list reads the store again, so its count of three shows the delete was
        // stored, not only dropped from memory.
        SignForPasteActivity reopened = Robolectric.buildActivity(SignForPasteActivity.class).setup().get();
        SettingsProcess.await(() -> reopened.signList.size() == 3);
        assertEquals(3, list.signList.size());
    }
}
