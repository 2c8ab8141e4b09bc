/*
 * Draws key drawables into an 8×8 bitmap and reads the centre pixel to check their colours.
 * MultiStateDrawable must draw the drawable set for its current state. DrawableStack's applyTint
 * must recolour a white bitmap layer, and StateColorDrawable's applyTint must replace the colour
 * of the state it is in. Native graphics mode makes drawing fill real bitmap pixels, so the colour
 * read back is what was painted.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import app.ime.composing.state.ViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A key's background follows its state, and a theme tint recolours a key image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyStateDrawableTest {

    private static int drawnColor(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bounds match the bitmap, so pixel (4, 4) lies inside whatever the drawable fills.
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    private static SolidColorDrawable solid(int color) {
        SolidColorDrawable drawable = new SolidColorDrawable();
        drawable.setColor(color);
        return drawable;
    }

    @Test
    public void pressedStateShowsThePressedDrawable() {
        MultiStateDrawable key = new MultiStateDrawable();
        key.setStateDrawable(ViewState.DEFAULT_STATE, solid(0xFFFFFFFF));
        key.setStateDrawable(ViewState.PRESSED_STATE, solid(0xFF1E88E5));

        // The colours show that getState(1) selects the pressed drawable and getState(0) the
        // default one.
        key.setState(ViewState.getState(1));
        assertEquals(0xFF1E88E5, drawnColor(key));

        key.setState(ViewState.getState(0));
        assertEquals(0xFFFFFFFF, drawnColor(key));
    }

    @Test
    public void themeTintRecoloursAKeyImage() {
        Bitmap white = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xFFFFFFFF);
        DrawableStack image = new DrawableStack(new Drawable[]{
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), white)}, "key");
        SparseIntArray tints = new SparseIntArray();
        // Index 0 is the stack's only layer, and the white image is expected to draw as exactly
        // the tint colour.
        tints.put(0, 0xFF43A047);

        image.applyTint(tints);

        assertEquals(0xFF43A047, drawnColor(image));
    }

    @Test
    public void themeTintRecoloursTheActiveState() {
        StateColorDrawable key = new StateColorDrawable();
        key.setStateColor(ViewState.DEFAULT_STATE, 0xFFFFFFFF);
        key.setStateColor(ViewState.PRESSED_STATE, 0xFF1E88E5);
        key.setState(ViewState.PRESSED_STATE);
        SparseIntArray tints = new SparseIntArray();
        // The tint map is keyed by the first value of the pressed state set. The key is already in
        // that state, so the tint replaces the colour it draws.
        tints.put(ViewState.PRESSED_STATE[0], 0xFFE53935);

        key.applyTint(tints);

        assertEquals(0xFFE53935, drawnColor(key));
    }
}
