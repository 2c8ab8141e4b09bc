/*
 * A BasePopup whose content is a LogoMenuView, created in createContentView and kept in menuView.
 * start refreshes the menu. dismiss closes the window and then clears the compact candidate state,
 * and onDismiss clears it as well. Repeating clearCandidate only sets compact to false again.
 */
package app.logo.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;

public class LogoPopupWindow extends BasePopup {

    public LogoMenuView menuView;

    @Override
    public void start() {
        menuView.refreshMenu();
    }

    @Override
    public void dismiss() {
        popupWindow.dismiss();
        menuView.clearCandidate();
    }

    public LogoPopupWindow(Context context, OnKeyListener controller, PanelHost panelHost,
                           OnSelectionListener selectionListener,
                           OnCompositionListener compositionListener,
                           InputModeManager inputModeManager, ImeKeyHandler keyHandler,
                           AssistServiceProxy serviceProxy, TipsHost tipsHost, int mode) {
        super(context, controller, panelHost, selectionListener, compositionListener,
                inputModeManager, keyHandler, serviceProxy, tipsHost, mode, null);
        // The window may extend past the screen edges and does not take focus.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    @Override
    public View createContentView(Context context, OnKeyListener controller, PanelHost panelHost,
                                  OnSelectionListener selectionListener,
                                  OnCompositionListener compositionListener,
                                  InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy serviceProxy,
                                  TipsHost tipsHost, ImeListener keyActionListener) {
        menuView = new LogoMenuView(context, controller, panelHost,
                selectionListener, compositionListener, inputModeManager,
                keyHandler, serviceProxy, tipsHost, mode);
        return menuView;
    }

    @Override
    public Drawable getBackground() {
        // A transparent background means only the menu view's own layout is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onDismiss() {
        menuView.clearCandidate();
    }
}
