/*
 * Checks how ServiceRegistry hands out services by context and id. Acquire returns one shared
 * instance per context and id and raises its refCount. Release lowers that count, removes the id
 * once no holder is left, and drops the context's map with its last entry. Services acquired
 * through the application context are also returned to activities, and an id owned by another
 * process makes acquire throw.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assist.bridge.AssistServiceProxy;
import app.cache.engine.ImeEngineFacade;
import app.dict.BusinessHub;
import app.ime.install.ImeServiceClient;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    @Test
    public void connectorsArePerContextAndCounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The first acquire for this activity creates the client; the next acquire returns the
        // same object and raises its count to 2.
        RefCountedService first = ServiceRegistry.acquire(activity, 16);
        assertTrue(first instanceof ImeServiceClient);
        assertSame(first, ServiceRegistry.acquire(activity, 16));
        assertEquals(2, first.refCount.get());
        assertTrue(ServiceRegistry.acquire(activity, 48) instanceof AssistServiceProxy);

        // One release out of two acquires leaves the entry in the activity's map; the second
        // release removes it.
        ServiceRegistry.release(activity, 16, false);
        assertSame(first, ServiceRegistry.contextServices.get(activity).get(16));
        ServiceRegistry.release(activity, 16, false);
        assertNull(ServiceRegistry.contextServices.get(activity).get(16));
        // With id 48 released the activity holds no services, so its whole map is gone from
        // contextServices.
        ServiceRegistry.release(activity, 48, true);
        assertNull(ServiceRegistry.contextServices.get(activity));
    }

    @Test
    public void appServicesAreSharedAndCheckTheProcess() {
        Context context = RuntimeEnvironment.getApplication();
        RefCountedService hub = ServiceRegistry.acquire(context, 19);
        assertTrue(hub instanceof BusinessHub);
        // Acquiring through the application context attaches the hub before it is returned.
        assertTrue(((ContextService) hub).attached);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(hub, ServiceRegistry.acquire(activity, 19));
        // The count is read just before the release, so the check holds whatever other holders the
        // shared hub already has.
        int count = hub.refCount.get();
        ServiceRegistry.release(activity, 19, false);
        assertEquals(count - 1, hub.refCount.get());
        assertTrue(ServiceRegistry.acquire(context, 17) instanceof ImeEngineFacade);
        try {
            // 33 (skins) belongs to the settings process, type 2.
            ServiceRegistry.acquire(context, 33);
            // Reaching fail means acquire returned normally for a service of another process
            // instead of throwing.
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
