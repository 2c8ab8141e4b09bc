package app.sound.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.balloon.SymbolPanelTest;
import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.logo.menu.LogoMenuView;
import app.logo.menu.LogoPopupWindow;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The logo menu's sound item opens the volume panel; its bar sets the volume of the checked sound
 * type (the default skin sound or the skin's own).
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeAdjustViewTest {

    @Test
    public void barSetsTheSkinVolume() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        SymbolPanelTest.touch(ime, SymbolPanelTest.key(ime, -7), 50);
        LogoMenuView menu = ((LogoPopupWindow) ime.popups().dialogManager.gridPopup.popup).menuView;
        View sound = menu.recyclerView.getChildAt(11);
        assertEquals("声音", ((TextView) sound.findViewById(R.id.tv_text)).getText().toString());
        sound.performClick();
        ImeOnEditor.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.sound_adjust_layout_seekbar);
        bar.setProgress(bar.getMax() * 3 / 10);
        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(RuntimeEnvironment.getApplication(), 19);
        assertEquals(0.3f, hub.settings.defaultSkinVolume, 0.01f);

        // the skin sound option shows its own volume, and the bar then sets that one
        dialog.findViewById(R.id.setting_select_skin_sound).performClick();
        ImeOnEditor.idle();
        assertEquals(bar.getMax() / 2, bar.getProgress());
        bar.setProgress(bar.getMax() * 8 / 10);
        assertEquals(0.8f, hub.settings.musicSkinVolume, 0.01f);
        assertEquals(0.3f, hub.settings.defaultSkinVolume, 0.01f);
    }
}
