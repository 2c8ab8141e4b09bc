/*
 * Builds square bitmaps that each hold one filled circle, for use by particles. Every circle is
 * painted with one shared static fill Paint, whose colour is set again for each circle.
 */
package app.menu.goldtip.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class CircleBitmaps {
    public static final Paint circlePaint;
    public static Interpolator interpolator;

    static {
        Paint paint = new Paint();
        circlePaint = paint;
        paint.setStyle(Paint.Style.FILL);
    }

    public static Bitmap createCircle(int color, int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The paint is shared by all circles, so its colour has to be set just before each draw.
        circlePaint.setColor(color);
        // The centre and the radius are both half the size. A 20 px bitmap gets a circle of radius
        // 10 centred at (10, 10), touching all four edges.
        float middle = ((float) size) / 2.0f;
        c.drawCircle(middle, middle, middle, circlePaint);
        return b;
    }

    public static List<Bitmap> createCircles(int[] colors, int size) {
        List<Bitmap> res = new ArrayList<>();
        // Each colour gives three separate but identical bitmaps, in colour order, so 4 colours
        // give a list of 12.
        for (int color : colors) {
            res.add(createCircle(color, size));
            res.add(createCircle(color, size));
            res.add(createCircle(color, size));
        }
        return res;
    }
}
