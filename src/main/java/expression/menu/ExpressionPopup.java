/*
 * Popup that hosts ExpressionMenuView. createContentView builds the view and keeps a reference to
 * it, and getHeight sizes the popup as display height plus gold bar height from the controller
 * config. The popup does not take focus. On dismissal the view hands its expression listener back
 * to EmojiManager, and dismiss also drops the reference afterwards.
 */
package expression.menu;

import android.content.Context;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.handwrite.settings.ImeListener;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;

public class ExpressionPopup extends BasePopup {
    /**
     * Set by createContentView; null before that call and after dismiss.
     */
    public ExpressionMenuView menuView;

    public ExpressionPopup(Context context, OnKeyListener owner,
            PanelHost service, OnSelectionListener inputService,
            OnCompositionListener viewConfig, InputModeManager listener,
            ImeKeyHandler inputConfig, AssistServiceProxy dataHolder, TipsHost host,
            int mode, ImeListener anchor) {
        super(context, owner, service, inputService, viewConfig, listener, inputConfig, dataHolder,
                host, mode, anchor);

    }

    @Override
    public View createContentView(Context context, OnKeyListener owner,
            PanelHost service, OnSelectionListener inputService,
            OnCompositionListener viewConfig, InputModeManager listener,
            ImeKeyHandler inputConfig, AssistServiceProxy dataHolder, TipsHost host,
            ImeListener anchor) {
        // The content view receives every argument of this method, and the popup keeps the
        // returned view as menuView.
        menuView = new ExpressionMenuView(context, owner, service, inputService, viewConfig, listener,
                inputConfig, dataHolder, host,
                anchor);
        return menuView;
    }

    @Override
    public void start() {
    }

    @Override
    public int getHeight() {
        return ((ImePopupController) config).getDisplayHeight() +
                ((ImePopupController) config).getGoldBarHeight();
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public void dismiss() {
        this.popupWindow.dismiss();
        // The listener is reset before the reference is cleared, because resetting it goes through
        // the view.
        if (menuView != null) {
            menuView.registerExpressionListener();
            menuView = null;
        }
    }

    @Override
    public void onDismiss() {
        // Only resets the listener; the reference to the view is kept.
        if (menuView != null) {
            menuView.registerExpressionListener();
        }
    }
}
