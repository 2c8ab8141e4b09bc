package app.logo.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balloon.BalloonMessage;
import app.hcr.swype.PopupManager;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

/**
 * The menu key opens the logo menu grid from menu/logo.ini; a cell sends its key; the
 * switches' titles follow their switch; an anonymous user's login prompt opens the login screen.
 */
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
        assertEquals(13, menu.adapter.getItemCount());
        assertEquals("剪贴板", label(menu, 3));
        // Switches show the title of their current state: traditional and night mode are off.
        assertEquals("简体", label(menu, 5));
        assertEquals("夜间关", label(menu, 6));
        menu.recyclerView.getChildAt(3).performClick();
        ImeOnEditor.idle();
        assertEquals(16, popups.popupType);

        // Switched on, traditional and night mode show their other titles in the menu opened
        // again (after the clipboard popup that the menu key's popup replaces).
        ime.key(new BalloonMessage(-7));
        menu = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        menu.recyclerView.getChildAt(5).performClick();
        menu.recyclerView.getChildAt(6).performClick();
        ImeOnEditor.idle();
        ime.key(new BalloonMessage(-19));
        ime.key(new BalloonMessage(-7));
        menu = ((LogoPopupWindow) popups.gridPopup.popup).menuView;
        assertEquals("繁体", label(menu, 5));
        assertEquals("夜间开", label(menu, 6));
    }

    @Test
    public void anAnonymousUsersLoginPromptOpensTheLoginScreen() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.key(new BalloonMessage(-7));
        LogoMenuView menu = ((LogoPopupWindow) ime.popups().dialogManager.gridPopup.popup).menuView;
        assertEquals(View.VISIBLE, menu.loginParent.getVisibility());
        menu.findViewById(R.id.tv_login).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("key_source", 0));
    }
}
