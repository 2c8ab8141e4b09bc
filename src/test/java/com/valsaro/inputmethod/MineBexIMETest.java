/*
 * Tests the input method service at two depths. Some tests build MineBexIME directly and call its
 * lifecycle methods by hand; others use ImeOnEditor, which starts it on a real EditText through
 * the system's InputMethod interface and sends key messages. The tests cover how the field type
 * maps to a mode, commit broadcasts that match or miss the field id, rotation and hiding,
 * fullscreen in landscape, recover and notice broadcasts, and cursor moves that clear candidates.
 * Each test first registers freshly created bound services, because the IME reaches them while it
 * starts.
 */
package com.valsaro.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonMessage;
import app.cache.engine.CandidateStore;
import app.ime.manager.ImeManager;

@RunWith(RobolectricTestRunner.class)
public class MineBexIMETest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the EditorInfo that the system would pass; fieldId is the value a commit broadcast's
     * key_editorinfo_filedid is compared with.
     */
    private static EditorInfo field(int inputType, int fieldId) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        info.fieldId = fieldId;
        info.packageName = "com.example.editor";
        return info;
    }

    @Test
    public void startsAndClassifiesTheField() {
        // Built without a window token, so the input view is created by hand before the start
        // calls.
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        assertNotNull(ime.onCreateInputView());
        ImeManager manager = (ImeManager) ime.imeManager;
        // Each row pairs an input type with the value expected from getModeState(1); for example
        // TEXT|URI gives 1, NUMBER gives 3 and TEXT|PASSWORD gives 5.
        int[][] cases = {
                {InputType.TYPE_CLASS_TEXT, 0},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 1},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 2},
                {InputType.TYPE_CLASS_NUMBER, 3},
                {InputType.TYPE_CLASS_PHONE, 4},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 5},
        };
        for (int[] c : cases) {
            EditorInfo info = field(c[0], 7);
            // onStartInput comes before onStartInputView, the order in which the system calls
            // them.
            ime.onStartInput(info, false);
            ime.onStartInputView(info, false);
            assertEquals(c[1], manager.inputModeManager.getModeState(1));
        }
    }

    @Test
    public void commitBroadcastIsCopiedWhenTheFieldDoesNotMatch() {
        MineBexIME ime = Robolectric.buildService(MineBexIME.class).create().get();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.valsaro.inputmethod.commit")
                .putExtra("inputmethod_content", "hello")
                .putExtra("key_editorinfo_filedid", 3));
        // The broadcast is delivered on the main looper, so it has to be idled before the field
        // starts.
        ShadowLooper.idleMainLooper();
        // The field id is 4 but the broadcast named 3, so the text is not committed and ends up on
        // the clipboard.
        ime.onStartInput(field(InputType.TYPE_CLASS_TEXT, 4), false);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRotationAndAHiddenWindowLeaveTheKeysWorking() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // Type 3 messages carry key codes, while type 2 messages carry characters, as
        // ImeOnEditor.type builds them.
        on.key(new BalloonMessage(3, -1053));
        // English starts with its dictionary on (the layout set has the abc panel); its key turns
        // it off, so that keys type into the editor.
        on.key(new BalloonMessage(3, -1077));
        on.type("ab");
        // Switches the resource qualifiers to landscape and passes the new configuration, as the
        // system would after a rotation.
        RuntimeEnvironment.setQualifiers("+land");
        on.ime.onConfigurationChanged(on.ime.getResources().getConfiguration());
        on.system().hideSoftInputWithToken(0, null, new Binder(), null);
        ImeOnEditor.idle();
        assertTrue(on.manager.inputModeManager.mLandscape);
        // The editor is tapped again: its input starts anew and the keyboard, still the English
        // one chosen before, is shown.
        EditorInfo info = new EditorInfo();
        InputConnection connection = on.editor.onCreateInputConnection(info);
        info.packageName = "com.example.editor";
        on.system().startInput(connection, info);
        on.show();
        assertEquals(1, on.manager.inputModeManager.getModeState(4));
        // English starts again with its dictionary on.
        on.key(new BalloonMessage(3, -1077));
        on.type("c");
        // "ab" typed before the rotation and "c" typed after it form one text, so the editor kept
        // its content and the new key went in at its end.
        assertEquals("abc", on.editor.getText().toString());
    }

    @Test
    public void commitBroadcastIsCommittedIntoTheMatchingField() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valsaro.inputmethod.commit")
                .putExtra("inputmethod_content", "hello")
                .putExtra("key_editorinfo_filedid", 7));
        ImeOnEditor.idle();
        EditorInfo info = new EditorInfo();
        InputConnection connection = on.editor.onCreateInputConnection(info);
        // fieldId is set after onCreateInputConnection, which fills in the editor's own values, so
        // that it matches the broadcast's 7.
        info.fieldId = 7;
        ((InputMethod) on.ime.onCreateInputMethodInterface()).restartInput(connection, info);
        ImeOnEditor.idle();
        assertEquals("hello", on.editor.getText().toString());
    }

    @Test
    public void inLandscapeTheFullKeyboardSettingMakesTheImeFullscreen() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        RuntimeEnvironment.setQualifiers("+land");
        on.ime.onConfigurationChanged(on.ime.getResources().getConfiguration());
        // The editor's window turned too, and the editor starts its input again.
        EditorInfo info = new EditorInfo();
        InputConnection connection = on.editor.onCreateInputConnection(info);
        ((InputMethod) on.ime.onCreateInputMethodInterface()).restartInput(connection, info);
        ImeOnEditor.idle();
        // In landscape, onEvaluateFullscreenMode follows this setting both ways, as the two checks
        // show.
        on.manager.settings.landKeyboardFull = true;
        assertTrue(on.ime.onEvaluateFullscreenMode());
        on.manager.settings.landKeyboardFull = false;
        assertFalse(on.ime.onEvaluateFullscreenMode());
    }

    @Test
    public void recoverAllReappliesNightModeAndANoticeBroadcastOpensItsUrl() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        Application app = RuntimeEnvironment.getApplication();
        // The settings were restored with night mode on.
        on.manager.candidateManager.userData.nightMode = true;
        app.sendBroadcast(new Intent("action_recover_all"));
        ImeOnEditor.idle();
        assertTrue(on.popups().panelController.swypeView.nightMode);

        // A browser on the device views the notice's page.
        String url = "http://example.com/notice";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The package manager resolves ACTION_VIEW for this URL only once a matching activity is
        // registered.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        app.sendBroadcast(new Intent("launch_browser_from_notice").putExtra("action_id", 3001).putExtra("url", url));
        ImeOnEditor.idle();
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCursorMovedAwayFromTheTypedKeysEndsTheirInput() {
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        CandidateStore candidates = (CandidateStore) on.manager.imeSession.activeSkin;
        on.editor.setText("hello ");
        on.editor.setSelection(6);
        // The system reports each selection change of the editor.
        on.ime.onUpdateSelection(0, 0, 6, 6, -1, -1);
        on.type("ni");
        // After "ni" the candidate store holds one entry.
        assertEquals(1, candidates.getCandidateCount());
        on.editor.setSelection(2);
        // The cursor moves from 6 to 2, away from where the keys were typed, and after idling the
        // store is empty.
        on.ime.onUpdateSelection(6, 6, 2, 2, -1, -1);
        ImeOnEditor.idle();
        assertEquals(0, candidates.getCandidateCount());
    }
}
