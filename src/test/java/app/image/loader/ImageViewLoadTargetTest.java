/*
 * Loads an image file through Glide into an ImageViewLoadTarget and waits for the target's
 * callback. One test writes a real PNG and expects success, with the decoded size shown in the
 * view. The other asks for a file that does not exist and expects a failure report and a drawable
 * still in the view. The shared result array links the callback to the assertions.
 */
package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** An image loads into an ImageView through Glide and the project's load target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewLoadTargetTest {

    /**
     * Slot 0 gets the url on success and slot 1 on failure; both null means no callback has run
     * yet.
     */
    private final String[] result = new String[2];

    /**
     * Polls at most 200 times with a 50 ms sleep, about 10 seconds, idling the main looper each
     * round so results delivered on the main thread can arrive. It stops at the first callback.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private ImageLoadCallback callback() {
        return new ImageLoadCallback() {
            @Override
            public void onLoadSuccessed(String url, Bitmap bitmap) {
                result[0] = url;
            }

            @Override
            public void onLoadFailed(String url, String reason) {
                result[1] = url;
            }
        };
    }

    @Test
    public void avatarFileLoadsIntoImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "avatar.png");
        // A 24 by 16 bitmap saved losslessly gives a known size to check after decoding.
        Bitmap source = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        RequestOptions options = new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery);
        // The path doubles as the url handed to the target, so the callback's url can be compared
        // with it.
        String url = file.getPath();

        Glide.with(app).asBitmap().load(file).apply(options)
                .into(new ImageViewLoadTarget(callback(), view, options, url));
        await();

        assertEquals(url, result[0]);
        assertNull(result[1]);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(24, shown.getWidth());
        assertEquals(16, shown.getHeight());
    }

    @Test
    public void missingFileShowsPlaceholderAndReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        RequestOptions options = new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery);
        // This file is never created, so the load has to fail.
        String url = new File(app.getCacheDir(), "none.png").getPath();

        Glide.with(app).asBitmap().load(new File(url)).apply(options)
                .into(new ImageViewLoadTarget(callback(), view, options, url));
        await();

        assertEquals(url, result[1]);
        assertNull(result[0]);
        // After the failure the view still holds a drawable rather than staying empty.
        assertNotNull(view.getDrawable());
    }
}
