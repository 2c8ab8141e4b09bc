package app.ime.emoticon.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.Selection;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.balloon.BalloonMessage;
import app.emoticon.panel.EmoticonTipView;
import app.emoticon.panel.EmoticonView;
import app.hcr.swype.PopupManager;
import app.symbol.SymbolTable;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.entities.EmoticonAddActivity;

/**
 * The emoticon key opens the popup with its tabs; a tap commits and the emoticon shows
 * under recent; the add screen refuses an empty emoticon and saves one to the custom tab, where a
 * long press deletes it. The custom tab's page tells how to add, then how to delete while its last
 * emoticon is in the first row.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPopupTest {

    static EmoticonView open(ImeOnEditor ime) {
        BalloonMessage key = new BalloonMessage(-1229);
        key.offset = 4;
        ime.key(key);
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(6, popups.popupType);
        return popups.emoticonPopup.emoticonPanel;
    }

    static int tableOfMode(List<SymbolTable> tables, int mode) {
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).mode == mode) {
                return i;
            }
        }
        return -1;
    }

    /** The tip that the shown page of the table at index draws (null: none). */
    static String tipOf(EmoticonView panel, int index) {
        panel.setSelectedTab(index);
        ImeOnEditor.idle();
        for (int i = 0; i < panel.viewPager.getChildCount(); i++) {
            View page = panel.viewPager.getChildAt(i);
            if (page.getLeft() == panel.viewPager.getScrollX()) {
                return ((EmoticonTipView) page).tipText;
            }
        }
        return null;
    }

    @Test
    public void emoticonKeyShowsTheTablesAndATapCommitsAndIsRecent() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        EmoticonView panel = open(ime);
        List<SymbolTable> tables = panel.getEmoticons();
        assertEquals(tables.size(), panel.tabView.getTabSize());
        int happy = tableOfMode(tables, 2);
        assertEquals("开心", tables.get(happy).name);

        // The grid's tap (EmoticonViewTest) reaches the listener that the popup set on the panel.
        SymbolTable table = tables.get(happy);
        panel.listener.onEmoticonSelected(table, table.entries.get(0));
        ImeOnEditor.idle();
        assertEquals("(^_^)", ime.editor.getText().toString());

        ime.popups().dialogManager.dismissPopupWindow();
        tables = open(ime).getEmoticons();
        SymbolTable recent = tables.get(tableOfMode(tables, 0));
        assertTrue(recent.entries.size() > 0);
        assertEquals("(^_^)", recent.entries.get(0).content);
    }

    @Test
    public void addScreenRefusesEmptySavesToTheCustomTabAndALongPressDeletes() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // The empty custom tab tells how to add one; its add cell (EmoticonViewTest) reaches the
        // panel's listener.
        EmoticonView empty = open(ime);
        assertEquals(ime.ime.getString(R.string.emoticon_tip_add), tipOf(empty, tableOfMode(empty.getEmoticons(), 10)));
        empty.listener.onAddRequest();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmoticonAddActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EmoticonAddActivity> adding =
                Robolectric.buildActivity(EmoticonAddActivity.class, next).setup();
        EmoticonAddActivity add = adding.get();
        add.saveButton.performClick();
        assertFalse(add.isFinishing());
        add.contentInput.setText("(o_o)/");
        add.saveButton.performClick();
        assertTrue(add.isFinishing());
        ImeOnEditor.idle();

        ime.popups().dialogManager.dismissPopupWindow();
        EmoticonView panel = open(ime);
        List<SymbolTable> tables = panel.getEmoticons();
        SymbolTable custom = tables.get(tableOfMode(tables, 10));
        SymbolTable.SymbolData mine = custom.entries.get(0);
        assertEquals("(o_o)/", mine.content);
        // The panel opened over the add screen has no add cell: the emoticon is in the first row.
        assertEquals(ime.ime.getString(R.string.emoticon_tip_delete), tipOf(panel, tableOfMode(tables, 10)));
        // Once the finished add screen has stopped, the add cell fills the first row and the
        // emoticon is in the second, which the tip would cover: none is drawn.
        adding.pause().stop().destroy();
        ime.popups().dialogManager.dismissPopupWindow();
        panel = open(ime);
        assertNull(tipOf(panel, tableOfMode(tables, 10)));

        // A long press on a custom emoticon (EmoticonViewTest) asks before it deletes.
        panel.listener.onDeleteRequest(mine);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        assertFalse(custom.entries.contains(mine));
    }

    @Test
    public void addScreenPastesOverATextSelectedBackwards() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        open(ime).listener.onAddRequest();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EmoticonAddActivity add = Robolectric.buildActivity(EmoticonAddActivity.class, next).setup().get();
        ClipboardManager clipboard = (ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "^_^"));

        // The user drags from after "d" back to after "a": the selection starts after its end.
        add.contentInput.setText("(abcd)");
        Selection.setSelection(add.contentInput.getText(), 5, 2);
        add.pasteButton.performClick();
        assertEquals("(a^_^)", add.contentInput.getText().toString());
    }
}
