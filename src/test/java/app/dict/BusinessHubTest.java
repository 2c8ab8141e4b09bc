/*
 * Acquires service 19 from ServiceRegistry as a BusinessHub and walks its module types. Each
 * listed type must give a module whose get() returns data, four of them must be known classes, and
 * type 4 must give null. A second acquire must return the same hub, whose getPhraseManager is the
 * type 10 module.
 */
package app.dict;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ServiceRegistry;
import app.dict.model.EmailSuggestStore;
import app.dict.model.LorbeNexManager;
import app.dict.model.MenuLoader;
import app.dict.model.RemoteSymbolStore;

/** The business hub (service 19) gives each registered module, created and attached once. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHubTest {

    @Test
    public void eachTypeGivesItsModuleOnceWithItsData() {
        Application app = RuntimeEnvironment.getApplication();
        BusinessHub hub = (BusinessHub) ServiceRegistry.acquire(app, 19);
        for (int type : new int[] {1, 2, 3, 5, 6, 9, 10, 12, 13, 14, 15, 16, 17}) {
            // The message names the type, so a failure shows which module was missing or returned
            // no data.
            assertNotNull("type " + type, hub.getBusiness(type));
            assertNotNull("data of type " + type, hub.getBusiness(type).get());
        }
        assertTrue(hub.getBusiness(6) instanceof MenuLoader);
        assertTrue(hub.getBusiness(9) instanceof EmailSuggestStore);
        assertTrue(hub.getBusiness(10) instanceof LorbeNexManager);
        assertTrue(hub.getBusiness(12) instanceof RemoteSymbolStore);
        assertNull(hub.getBusiness(4));

        BusinessHub again = (BusinessHub) ServiceRegistry.acquire(app, 19);
        assertSame(hub, again);
        assertSame(hub.getBusiness(10), again.getPhraseManager());
    }
}
