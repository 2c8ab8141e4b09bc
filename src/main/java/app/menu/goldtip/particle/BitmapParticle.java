/*
 * Particle that draws a single bitmap and keeps that bitmap's centre point, which drawFrame uses
 * as the rotation pivot.
 */
package app.menu.goldtip.particle;

import android.graphics.Bitmap;

public class BitmapParticle extends Particle {
    public final Bitmap bitmap;
    public final float centerX;
    public final float centerY;

    public BitmapParticle(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.centerX = ((float) bitmap.getWidth()) / 2.0f;
        this.centerY = ((float) bitmap.getHeight()) / 2.0f;
    }
}
