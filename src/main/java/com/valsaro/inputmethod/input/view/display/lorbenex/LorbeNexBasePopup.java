/*
 * Base for the phrase popups. The constructor sets up a full-width SettingPopupWindow, asks the
 * subclass for its content view, installs that view, and adjusts placement for the editor's
 * package. Callers then use getPopupWindow, isPopupShowing and dismissPopup. createContentView
 * runs inside this constructor, before any subclass field initializers or constructor body, so an
 * implementation can rely only on its arguments.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valsaro.device.system.util.PackageUtils;
import com.valsaro.base.common.window.PopupPositioner;
import com.valsaro.inputmethod.input.actions.api.InputComponents;
import com.valsaro.inputmethod.input.connection.DialogHost;
import com.valsaro.inputmethod.input.connection.InputMethodHost;
import com.valsaro.inputmethod.input.mode.ModeReader;
import com.valsaro.inputmethod.input.view.host.api.PanelController;
import com.valsaro.inputmethod.input.view.host.api.ScreenInfo;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.setting.base.popup.SettingPopupWindow;

public abstract class LorbeNexBasePopup implements PopupWindow.OnDismissListener {

    protected SettingPopupWindow popupWindow;

    public LorbeNexBasePopup(Context context, InputMethodHost inputContext,
                               PanelController inputListener, ScreenInfo metrics, ModeReader inputState,
                               InputComponents assistant, AssistClient client, DialogHost menuHandler) {
        super();

        popupWindow = new SettingPopupWindow(context);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Height is the body plus the header, so the popup spans both areas; for example, a 600px
        // body and an 80px header give 680px.
        popupWindow.setHeight(metrics.getBodyHeight() + metrics.getHeaderHeight());
        // With INPUT_METHOD_NOT_NEEDED, focusable and outside-touchable, the popup can take focus
        // without asking for the soft keyboard and still gets touches outside its bounds.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        View contentView = createContentView(context, inputContext, inputListener, metrics,
                inputState, assistant, client, menuHandler);
        popupWindow.setContentView(contentView);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(0);
        // Semi-transparent background colour shown behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x88888888));
        PopupPositioner.adjustForPackage(popupWindow, PackageUtils.getEditorPackageName(inputContext.getEditorInfo()));
    }

    /**
     * Called once, from the constructor; the returned view becomes the popup's content.
     */
    protected abstract View createContentView(Context context, InputMethodHost inputContext,
                                              PanelController inputListener, ScreenInfo metrics, ModeReader inputState,
                                              InputComponents assistant, AssistClient client, DialogHost menuHandler);

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public final SettingPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

}
