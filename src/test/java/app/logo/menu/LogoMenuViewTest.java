package app.logo.menu;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.balloon.BalloonMessage;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;

/** Job C5: the menu key opens the logo menu grid from menu/logo.ini; a cell sends its key. */
@RunWith(RobolectricTestRunner.class)
public class LogoMenuViewTest {

    static String label(LogoMenuView menu, int cell) {
        return ((TextView) menu.recyclerView.getChildAt(cell).findViewById(com.valsaro.inputmethod.R.id.tv_text)).getText().toString();
    }

    @Test
    public void menuKeyShowsTheGridAndACellSendsItsKey() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.key(new BalloonMessage(-7));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(1, popups.popupType);

        LogoMenuView menu = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        assertEquals(11, menu.adapter.getItemCount());
        assertEquals("Clipboard", label(menu, 3));
        // Switches show the title of their current state: traditional and night mode are off.
        assertEquals("Simplified", label(menu, 5));
        assertEquals("Night off", label(menu, 6));
        menu.recyclerView.getChildAt(3).performClick();
        ImeOnEditor.idle();
        assertEquals(16, popups.popupType);
    }
}
