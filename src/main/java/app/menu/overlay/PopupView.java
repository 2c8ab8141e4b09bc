/*
 * Adds popup lifecycle calls to the overlay renderer: attach, create, resume, pause, show at a
 * position within bounds, refresh, update, dismiss and destroy.
 */
package app.menu.overlay;

import android.graphics.Rect;
import android.view.ViewGroup;

import app.inputmode.InputModeManager;

public interface PopupView extends OverlayRenderer {
    void attachTo(ViewGroup viewGroup);

    void destroy();

    void dismiss();

    void onCreate();

    void onResume();

    void pause();

    void refresh();

    void show(InputModeManager inputModeManager, int x, int y, Rect bounds, boolean animate);

    void update();
}
