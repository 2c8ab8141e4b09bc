/*
 * Wraps an Android PopupWindow for full-width keyboard panels. The constructor sizes and
 * configures the window, then asks the subclass for its content through createContentView.
 * Subclasses change the window by overriding the hooks getHeight, isFocusable, getAnimationStyle
 * and getBackground, which the constructor calls, and they implement start to begin work. The
 * config passed in must be an ImePopupController, because the default height is read from it.
 */
package app.input.popup.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.inputmode.InputModeManager;

/**
 * PopupWindow的封装
 */
public abstract class BasePopup implements PopupWindow.OnDismissListener {

    /**
     * Created once in the constructor; controllers pass this window to the popup manager to
     * display it.
     */
    public PopupWindow popupWindow;
    public OnCompositionListener config;
    public int mode;

    public BasePopup(Context context,
                     OnKeyListener onkeyListener,
                     PanelHost panelHost,
                     OnSelectionListener estimator,
                     OnCompositionListener config,
                     InputModeManager fieldConfig,
                     ImeKeyHandler inputConfig,
                     AssistServiceProxy dataHolder,
                     TipsHost host,
                     int mode,
                     ImeListener anchor) {
        // mode and config are stored first because getHeight reads config a few lines below. Every
        // overridable hook called here runs before any subclass constructor body or subclass field
        // initializer.
        this.mode = mode;
        this.config = config;
        this.popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(getHeight());
        // The popup never needs the soft input method, so it can be placed over the input method's
        // own window.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(this.isFocusable());
        popupWindow.setOutsideTouchable(true);
        View content = createContentView(context, onkeyListener, panelHost, estimator, config, fieldConfig, inputConfig, dataHolder, host, anchor);
        popupWindow.setContentView(content);
        // With clipping off, the window may extend past the screen edges, so a computed position
        // is used as given.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(getAnimationStyle());
        popupWindow.setBackgroundDrawable(getBackground());
    }

    /**
     * Zero turns window animations off; a subclass returns a style resource to animate.
     */
    public int getAnimationStyle() {
        return 0;
    }

    public void handleMessage(int mode, Object value) {
    }

    public abstract View createContentView(Context context,
                                           OnKeyListener onkeyListener,
                                           PanelHost panelHost,
                                           OnSelectionListener listener,
                                           OnCompositionListener config,
                                           InputModeManager fieldConfig,
                                           ImeKeyHandler inputConfig,
                                           AssistServiceProxy dataHolder,
                                           TipsHost host,
                                           ImeListener anchor);

    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public boolean isFocusable() {
        return true;
    }

    /**
     * Adds three heights from the config, which must be an ImePopupController or the cast throws.
     * For example, a display height of 600, a gold bar of 80 and an extra of 40 give a window 720
     * high.
     */
    public int getHeight() {
        ImePopupController controller = (ImePopupController) this.config;
        return controller.getDisplayHeight() + controller.getGoldBarHeight() + controller.getExtraHeight();
    }

    /**
     * Translucent grey by default; subclasses may override it.
     */
    public Drawable getBackground() {
        return new ColorDrawable(0x88888888);
    }

    public abstract void start();
}
