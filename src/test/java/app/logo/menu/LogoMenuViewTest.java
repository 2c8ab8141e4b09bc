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

    @Test
    public void menuKeyShowsTheGridAndACellSendsItsKey() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.key(new BalloonMessage(-7));
        PopupManager popups = ime.popups().dialogManager;
        assertEquals(1, popups.popupType);

        LogoMenuView menu = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        assertEquals(10, menu.adapter.getItemCount());
        TextView cell = (TextView) menu.recyclerView.getChildAt(3).findViewById(com.valsaro.inputmethod.R.id.tv_text);
        assertEquals("Clipboard", cell.getText().toString());
        menu.recyclerView.getChildAt(3).performClick();
        ImeOnEditor.idle();
        assertEquals(16, popups.popupType);
    }
}
