package app.logo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Rect;
import android.os.Binder;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.balloon.KeyboardPanel;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.hcr.swype.PopupManager;
import app.hcr.swype.SwypeViewManagerTest;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import ime.editing.EditPanelTest;

/**
 * Popups 1 and 2: the candidate bar's menu key opens the logo menu, whose Keyboard item opens the keyboard switch list from
 * menu/swtich.ini; an item switches the keyboard and closes the list, and a tap on the title strip closes a menu.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSwitchMenuTest {

    @Test
    public void keyboardItemOpensTheSwitchListWhichSwitchesAndCloses() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        // The candidate bar's menu key opens the logo menu; a tap on its title strip closes it.
        BalloonMessage menuKey = ((BalloonView) ime.popups().popupView.getCandidate().findByPosition(1229)).getAction(0);
        ime.key(menuKey);
        PopupManager popups = ime.popups().dialogManager;
        LogoMenuView grid = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        grid.findViewById(R.id.logo_top).performClick();
        ImeOnEditor.idle();
        assertEquals(0, popups.popupType);

        ime.key(menuKey);
        assertEquals("键盘", LogoMenuViewTest.label(grid, 4));
        grid.recyclerView.getChildAt(4).performClick();
        ImeOnEditor.idle();
        assertEquals(2, popups.popupType);

        LogoPopupWindow list = (LogoPopupWindow) popups.listPopup.popup;
        assertEquals(6, list.menuView.adapter.getItemCount());
        assertEquals("全键拼音", LogoMenuViewTest.label(list.menuView, 1));
        list.menuView.recyclerView.getChildAt(1).performClick();
        ImeOnEditor.idle();
        // Full pinyin: the Chinese method (mode 4 at 0) on layout 1.
        assertEquals(0, ime.manager.inputModeManager.getModeState(4));
        assertEquals(1, ime.manager.inputModeManager.getModeState(16));
        // The list closed on the pick, and the full pinyin panel takes the next touch.
        assertFalse(list.isShowing());
        assertEquals(0, popups.popupType);
        KeyboardPanel panel = ime.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        EditPanelTest.tap(ime, (BalloonView) panel.getChildAt(0));
        CandidateStore typed = (CandidateStore) ((CandidateController) ime.manager.composingPanel.keyHandler.imeService).activeSkin;
        assertEquals("q", typed.getCandidateWord(0).getText());
    }

    @Test
    public void strokeAndHandwritingStayChosenWhenTheKeyboardIsShownAgainAndAtANewStart() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.popups().dialogManager.hidePopup(21);
        // The list's stroke, half- and full-screen handwriting items: method and layout each gives.
        int[][] items = {{2, 2, 3}, {3, 3, 5}, {4, 3, 4}};
        String typed = "";
        for (int[] item : items) {
            BalloonMessage menuKey = ((BalloonView) ime.popups().popupView.getCandidate().findByPosition(1229)).getAction(0);
            ime.key(menuKey);
            ((LogoPopupWindow) ime.popups().dialogManager.gridPopup.popup).menuView.recyclerView.getChildAt(4).performClick();
            ImeOnEditor.idle();
            ((LogoPopupWindow) ime.popups().dialogManager.listPopup.popup).menuView.recyclerView.getChildAt(item[0]).performClick();
            ImeOnEditor.idle();
            // The full-screen handwriting tip is closed as its button closes it.
            ime.manager.dismissDialog();
            ime.system().hideSoftInputWithToken(0, null, new Binder(), null);
            ImeOnEditor.idle();
            ime.show();
            assertEquals(item[1], ime.manager.inputModeManager.getModeState(4));
            assertEquals(item[2], ime.manager.inputModeManager.getModeState(16));
            assertNotNull(ime.popups().popupView.getCandidate().findByPosition(1229));
            // The first stroke key, or a stroke written on the handwriting panel, gives a candidate.
            if (item[1] == 2) {
                EditPanelTest.tap(ime, (BalloonView) ime.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage.getChildAt(0));
            } else {
                Rect area = SwypeViewManagerTest.writingArea(ime);
                SwypeViewManagerTest.stroke(ime, area, area.bottom - 10);
            }
            SwypeViewManagerTest.tapCandidate(ime);
            assertEquals(typed += "\u4e00", ime.editor.getText().toString());
        }
        // A new instance of the IME starts on full-screen handwriting.
        ImeOnEditor again = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        assertEquals(3, again.manager.inputModeManager.getModeState(4));
        assertEquals(4, again.manager.inputModeManager.getModeState(16));
        Rect area = SwypeViewManagerTest.writingArea(again);
        SwypeViewManagerTest.stroke(again, area, area.centerY());
        SwypeViewManagerTest.tapCandidate(again);
        assertEquals("\u4e00", again.editor.getText().toString());
    }
}
