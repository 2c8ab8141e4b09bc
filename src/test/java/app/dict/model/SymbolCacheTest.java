package app.dict.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.ime.install.ImeServiceClient;
import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.ImeOnEditor;

/**
 * Custom symbols kept by the IME's symbol cache (the editor saves them) are written to
 * files/custom/symbol.ud, and the custom symbol settings' "recover all" clears list and file.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolCacheTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recoverAllClearsTheStoredSymbols() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImeServiceClient settings = (ImeServiceClient) ServiceRegistry.acquire(Robolectric.setupActivity(Activity.class), 16);
        ImeOnEditor.idle();
        // As CustomSymbolEditActivity saves a symbol.
        settings.service.sendEvent("@", "at", "at home");
        ImeOnEditor.idle();
        SymbolCache cache = (SymbolCache) ((BusinessHub) ServiceRegistry.acquire(app, 19)).getSymbolCache();
        File file = new File(cache.getCustomDir(app) + "symbol.ud");
        assertTrue(cache.storage.items.containsKey("@"));
        assertTrue(file.exists());

        // The custom symbol settings' "recover all" confirms with this call.
        settings.service.finish();
        ImeOnEditor.idle();
        assertTrue(cache.storage.items.isEmpty());
        assertFalse(file.exists());
    }
}
