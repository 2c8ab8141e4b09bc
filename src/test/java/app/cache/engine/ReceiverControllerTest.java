/*
 * Checks that a media-mounted broadcast, once external storage reports mounted, makes
 * ReceiverController release its dictionary engine once and stop its watch. The engine is a
 * dynamic proxy, and the controller's receiver, handler and flags are wired by hand before the
 * broadcast.
 */
package app.cache.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.input.engine.api.DictionaryEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceiverControllerTest {

    @Test
    public void mediaMountReleasesTheDictionariesOnceStorageIsReady() {
        Context context = RuntimeEnvironment.getApplication();
        int[] releases = {0};
        // Release calls are counted in a one-element array the lambda can change; every method of
        // the proxy returns null.
        DictionaryEngine engine = (DictionaryEngine) Proxy.newProxyInstance(
                DictionaryEngine.class.getClassLoader(), new Class<?>[]{DictionaryEngine.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("release")) {
                        releases[0]++;
                    }
                    return null;
                });

        // As EngineResourceProvider.onStorageChanged sets up the watch on a phone.
        ReceiverController controller = new ReceiverController(engine, context);
        controller.checkRunning = true;
        controller.handler = new ReceiverController.MountCheckHandler(controller);
        controller.mountReceiver = new MediaMountReceiver(controller);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // The broadcast carries a file Uri, and a filter without a data scheme does not match
        // intents that carry data, so without this the receiver would not fire.
        filter.addDataScheme("file");
        context.registerReceiver(controller.mountReceiver, filter);
        controller.receiverRegistered = true;

        // Storage is marked mounted before the broadcast so the receiver's check finds it ready;
        // idling the main looper then delivers the broadcast and the handler's messages.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, releases[0]);
        assertFalse(controller.checkRunning);
        assertFalse(controller.receiverRegistered);
    }
}
