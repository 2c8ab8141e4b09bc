/*
 * Adapts a SwypePopupController to the overlay renderer interface: touches go to its routeTouch
 * and are always reported handled, and drawing goes to its trace drawer.
 */
package app.hcr.swype;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.menu.overlay.OverlayRenderer;

public class PopupEventRelay implements OverlayRenderer {
    public final SwypePopupController host;

    public PopupEventRelay(SwypePopupController swypePopupController) {
        this.host = swypePopupController;
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        this.host.routeTouch(motionEvent);
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        this.host.traceDrawer.draw(canvas);
    }
}
