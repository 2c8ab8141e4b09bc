package app.cache.engine;

import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valsaro.inputmethod.ImeOnEditor;

/** The engine starts with the IME and its keystroke and handwriting decoders load. */
@RunWith(RobolectricTestRunner.class)
public class DecoderManagerTest {

    @Test
    public void theEngineStartsWithTheIme() {
        new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        DecoderManager session = ((DecoderBridge) ImeEngineFacade.sharedEngine).handler.decoderSession;
        assertTrue(session.initialized);
    }
}
