/*
 * Wraps the clipboard panel in a popup driven by BasePopup. The constructor forwards every
 * argument to BasePopup with null as the last one, and createContentView builds a
 * ClipboardMenuView with no anchor, so the panel uses its own header row. The view is registered
 * as soon as it is built, so entries start loading before the popup shows. Both dismiss paths also
 * close any confirmation dialog the panel still holds.
 */
package app.clipboard.menu;

import android.content.Context;
import android.view.View;

import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.handwrite.settings.ImeListener;
import app.assist.bridge.AssistServiceProxy;
import app.input.listener.OnKeyListener;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.inputmode.InputModeManager;
import app.input.popup.base.BasePopup;

public class ClipboardPopup extends BasePopup {
    public ClipboardMenuView menuView;

    public ClipboardPopup(Context context,
                          OnKeyListener softKeyboardView,
                          PanelHost panelHost,
                          OnSelectionListener keyboardSwitcher,
                          OnCompositionListener popupController,
                          InputModeManager delayMessageRemover,
                          ImeKeyHandler keyHandler,
                          AssistServiceProxy assistServiceProxy,
                          TipsHost licenseNoticePresenter,
                          int screenLocation) {
        super(context, softKeyboardView, panelHost, keyboardSwitcher, popupController, delayMessageRemover, keyHandler, assistServiceProxy, licenseNoticePresenter, screenLocation, null);
    }

    @Override
    public View createContentView(Context context,
                                  OnKeyListener softKeyboardView,
                                  PanelHost ensureKeyboardView,
                                  OnSelectionListener keyboardSwitcher,
                                  OnCompositionListener popupController,
                                  InputModeManager delayMessageRemover,
                                  ImeKeyHandler keyHandler,
                                  AssistServiceProxy assistServiceProxy,
                                  TipsHost licenseNoticePresenter,
                                  ImeListener listener) {
        // menuView is assigned only here, so onDismiss and dismiss rely on createContentView
        // having run first.
        menuView = new ClipboardMenuView(context,
                ensureKeyboardView,
                keyboardSwitcher,
                popupController,
                delayMessageRemover,
                keyHandler,
                assistServiceProxy,
                licenseNoticePresenter, null);
        // Starts the store load right away; with no store the panel shows its empty state at once.
        menuView.register();
        return menuView;
    }

    /**
     * Nothing to do on start. The list is filled by the register call in createContentView.
     */
    @Override
    public void start() {
    }

    @Override
    public void onDismiss() {
        // Only the panel's dialog is closed here, as this runs once the window is already going
        // away.
        menuView.dismissDialog();
    }

    @Override
    public void dismiss() {
        // The window is closed first, then any dialog the panel still holds.
        popupWindow.dismiss();
        menuView.dismissDialog();
    }


}
