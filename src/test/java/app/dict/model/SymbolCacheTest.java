package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;

/** Job C7: a custom symbol saved in the edit screen is stored and listed; the settings' clear removes it. */
@RunWith(RobolectricTestRunner.class)
public class SymbolCacheTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void customSymbolIsSavedListedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomSymbolEditActivity edit = Robolectric.buildActivity(CustomSymbolEditActivity.class,
                new Intent(app, CustomSymbolEditActivity.class).putExtra("original_symbol", "@")).setup().get();
        ImeOnEditor.idle();
        edit.showNameEdit.setText("at");
        edit.contentEdit.setText("at home");
        edit.saveButton.performClick();
        ImeOnEditor.idle();

        SymbolCache cache = (SymbolCache) ((BusinessHub) ServiceRegistry.acquire(app, 19)).getCandidateInfo();
        assertEquals("at home", cache.storage.items.get("@").inputContent);
        File file = new File(cache.getCustomDir(cache.context) + "symbol.ud");
        assertTrue(file.exists());

        // The custom symbol settings' "recover all" confirms with this call.
        edit.symbolManager.service.finish();
        ImeOnEditor.idle();
        assertTrue(cache.storage.items.isEmpty());
        assertFalse(file.exists());
    }
}
