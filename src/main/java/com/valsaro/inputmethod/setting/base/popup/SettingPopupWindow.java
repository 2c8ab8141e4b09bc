/*
 * Popup window subclass used by the settings screens; it adds nothing to the base.
 */
package com.valsaro.inputmethod.setting.base.popup;

import android.content.Context;
import android.widget.PopupWindow;

public final class SettingPopupWindow extends PopupWindow {

    public SettingPopupWindow(Context context) {
        super(context);
    }
}
