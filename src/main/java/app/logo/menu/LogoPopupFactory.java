/*
 * Popup controller for the logo menu. createPopup builds a LogoPopupWindow from the base
 * controller's fields and gives its menu view the anchor as key-action listener. showPopup calls
 * start, which refreshes the menu, only when the base class reports that the popup was shown.
 */
package app.logo.menu;

import android.content.Context;

import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;

public class LogoPopupFactory extends BasePopupController {

    public LogoPopupFactory(Context context, OnKeyListener owner, int menuType) {
        super(context, owner, menuType);
    }

    @Override
    public BasePopup createPopup() {
        LogoPopupWindow popup = new LogoPopupWindow(context, owner, service, inputService,
                viewConfig, listener, inputConfig, dataHolder, host,
                mode);
        // Without this listener, grid taps in LogoMenuView would have nothing to send their
        // message to.
        popup.menuView.setOnKeyActionListener(anchor);
        return popup;
    }

    public void onToggle(boolean b) {

    }

    public void onCustomEvent(int what, Object obj) {

    }

    @Override
    public boolean showPopup() {
        boolean ret = super.showPopup();
        if (ret) {
            popup.start();
        }
        return ret;
    }
}
