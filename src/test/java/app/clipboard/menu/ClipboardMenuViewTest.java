package app.clipboard.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Copied texts show in the clipboard popup newest first; a tap commits one, a long press
 * deletes one, and a deleted one stays gone when the records are read again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardMenuViewTest {

    @Test
    public void copiedTextsListNewestFirstATapCommitsALongPressDeletes() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // Copied texts are recorded while the clipboard switch (settings) is on.
        ime.manager.imeSession.dataHub.userData.setKeyClipboardOpen(true);
        ClipboardManager clipboard = (ClipboardManager) ime.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "first"));
        ImeOnEditor.idle();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "second"));
        ImeOnEditor.idle();

        ime.key(new BalloonMessage(-19));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(16, popups.popupType);
        ClipboardMenuView menu = ((ClipboardPopup) popups.ratingPopup.popup).menuView;
        int count = menu.adapter.getCount();
        assertEquals("second", menu.adapter.getItem(0).text);
        assertEquals("first", menu.adapter.getItem(1).text);

        menu.listView.performItemClick(null, 1, 0);
        ImeOnEditor.idle();
        assertEquals("first", ime.editor.getText().toString());

        ime.key(new BalloonMessage(-19));
        menu = ((ClipboardPopup) popups.ratingPopup.popup).menuView;
        menu.listView.getOnItemLongClickListener().onItemLongClick(menu.listView, null, 0, 0);
        ((AlertDialog) menu.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        assertEquals(count - 1, menu.adapter.getCount());
        assertEquals("first", menu.adapter.getItem(0).text);

        // With the last one deleted, the popup opened again (after the menu key's popup) reads
        // the records from the database.
        menu.listView.getOnItemLongClickListener().onItemLongClick(menu.listView, null, 0, 0);
        ((AlertDialog) menu.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        ime.key(new BalloonMessage(-7));
        ime.key(new BalloonMessage(-19));
        menu = ((ClipboardPopup) popups.ratingPopup.popup).menuView;
        assertEquals(0, menu.adapter.getCount());
    }
}
