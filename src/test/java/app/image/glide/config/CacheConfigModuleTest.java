/*
 * Checks that building Glide for a plain Application picks up the project's module, seen through
 * the bitmap pool's maximum size.
 */
package app.image.glide.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Glide finds the app's module and takes its cache sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheConfigModuleTest {

    @After
    public void tearDown() {
        // Clears the Glide singleton so the next test builds it again from its modules.
        Glide.tearDown();
    }

    @Test
    public void glideUsesTheAppCacheSizes() {
        Application app = RuntimeEnvironment.getApplication();
        Glide glide = Glide.get(app);

        // 10 × 1024 × 1024 = 10485760 bytes.
        assertEquals(10 * 1024 * 1024, glide.getBitmapPool().getMaxSize());
    }
}
