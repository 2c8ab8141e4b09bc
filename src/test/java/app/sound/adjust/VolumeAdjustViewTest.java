package app.sound.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.InputType;
import android.widget.SeekBar;

import app.balloon.BalloonMessage;
import app.core.ServiceRegistry;
import app.dict.BusinessHub;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E7: the keyboard's sound key opens the volume panel; its bar sets the skin sound volume. */
@RunWith(RobolectricTestRunner.class)
public class VolumeAdjustViewTest {

    @Test
    public void barSetsTheSkinVolume() {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        ime.key(new BalloonMessage(-54));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.sound_adjust_layout_seekbar);
        bar.setProgress(bar.getMax() * 3 / 10);
        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(RuntimeEnvironment.getApplication(), 19);
        assertEquals(0.3f, hub.settings.defaultSkinVolume, 0.01f);
    }
}
