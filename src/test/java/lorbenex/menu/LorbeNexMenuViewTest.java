/*
 * Saves one phrase group through the panel store and then drives the popup that key -20 opens, as
 * a user would. The first test also copies a text with clipboard recording on, checks that the
 * popup opens on its clipboard tab listing that text, then switches to the phrase tab and clicks a
 * group row's text to commit the phrase. The second test finds the phrase's row among the list's
 * shown children and holds a touch on it past the long-press timeout, expecting a dialog and no
 * commit. savePhrase runs before the key in both tests.
 */
package lorbenex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.balloon.BalloonMessage;
import app.dict.model.LorbeNexManager;
import app.hcr.swype.PopupManager;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

/** The phrase key opens the common-phrase popup with its clipboard tab; a phrase tap commits it, a long press asks to delete it. */
@RunWith(RobolectricTestRunner.class)
public class LorbeNexMenuViewTest {

    private static void savePhrase(ImeOnEditor ime) {
        PhraseGroup group = new PhraseGroup();
        group.name = "Work";
        // This entry's text, at index 0 of the group, is what a tap on the row commits.
        group.addEntry(0, "On my way");
        PhraseGroupList groups = new PhraseGroupList();
        groups.addGroup(group);
        ((LorbeNexManager) ime.manager.imeSession.getPanelStore()).saveGroups(groups, null);
        // Idling lets a save queued on the main looper finish before the popup loads the groups.
        ImeOnEditor.idle();
    }

    @Test
    public void phraseKeyShowsTheClipboardTabThenThePhrasesAndATapCommits() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // Copied texts are recorded while the clipboard switch (settings) is on.
        ime.manager.imeSession.dataHub.userData.setKeyClipboardOpen(true);
        ClipboardManager clipboard = (ClipboardManager) ime.ime.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is made after the switch is turned on, so it is recorded and listed in the
        // clipboard tab.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "copied"));
        savePhrase(ime);

        // After the -20 key, the popup manager's type reads 10 and its reminder popup holds the
        // phrase menu.
        ime.key(new BalloonMessage(-20));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(10, popups.popupType);
        LorbeNexMenuView popup = (LorbeNexMenuView) popups.reminderPopup.popup;
        // The first opening introduces the clipboard tab.
        assertTrue(popup.switchView.showingClipboard);
        boolean listed = false;
        // The clipboard list may hold other entries, so it is scanned for the copied text instead
        // of being read at a fixed index.
        for (int i = 0; i < popup.clipboardMenu.adapter.getCount(); i++) {
            listed |= "copied".equals(popup.clipboardMenu.adapter.getItem(i).text);
        }
        assertTrue(listed);

        // Switching to the phrase tab and idling lets the pager build its pages.
        popup.switchView.lorbeNexTitle.performClick();
        ImeOnEditor.idle();
        LorbeNexPagerView menu = popup.lorbeNexMenu;
        assertEquals("Work", menu.menuData.getGroup(0).name);
        // Each pager page keeps its list controller as its view tag, and page 0 lists the Work
        // group.
        LorbeNexListController page = (LorbeNexListController) menu.pagerAdapter.viewsByPosition.get(0).getTag();
        // Group 0's row is built straight from the adapter, with no view to reuse, and its text
        // view is clicked to commit the phrase.
        View row = page.adapter.getGroupView(0, false, null, page.expandableListView);
        row.findViewById(R.id.group_content_tv).performClick();
        ImeOnEditor.idle();
        assertEquals("On my way", ime.editor.getText().toString());
    }

    @Test
    public void aLongPressOnAPhraseAsksToDeleteItAndCommitsNothing() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        savePhrase(ime);

        ime.key(new BalloonMessage(-20));
        LorbeNexMenuView popup = (LorbeNexMenuView) ime.popups().dialogManager.reminderPopup.popup;
        popup.switchView.lorbeNexTitle.performClick();
        ImeOnEditor.idle();
        LorbeNexListController page = (LorbeNexListController) popup.lorbeNexMenu.pagerAdapter.viewsByPosition.get(0).getTag();
        View text = null;
        // Here the row is looked up among the list's attached children, because a long press is
        // dispatched to an on-screen view. If several rows match, the last one wins.
        for (int i = 0; i < page.expandableListView.getChildCount(); i++) {
            View shown = page.expandableListView.getChildAt(i).findViewById(R.id.group_content_tv);
            if (shown != null && "On my way".contentEquals(((TextView) shown).getText())) {
                text = shown;
            }
        }
        assertNotNull(text);

        // Held past the long-press time, then released.
        long down = SystemClock.uptimeMillis();
        // The down lands at (5, 5) in the text view's own coordinates. The looper is then advanced
        // past the long-press timeout, with 100 ms to spare, so the long press fires before the
        // up.
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        // The up keeps the first down time, so the two events form one gesture.
        text.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        ImeOnEditor.idle();

        // Nothing is committed, and the delete confirmation dialog is showing.
        assertEquals("", ime.editor.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
