/*
 * Panel that builds the phrase popup from its inherited fields and registers itself as that
 * popup's menu-dismiss listener and fullscreen listener, so popup events come back to this panel.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.content.Context;

import com.valsaro.inputmethod.input.view.host.api.PopupController;
import com.valsaro.inputmethod.input.view.display.panel.AbstractPopupPanel;

/**
 * 常用短语主窗体
 */
public final class LorbeNexMenuPopup extends AbstractPopupPanel implements
        FullscreenListener {
    public LorbeNexMenuPopup(Context context,
                               PopupController paramT, int menuWidth) {
        super(context, paramT, menuWidth);
    }

    @Override
    protected final LorbeNexBasePopup createPopup() {
        LorbeNexPopup popup = new LorbeNexPopup(context, inputState,
                popupLayout, viewMetrics, inputListener, inputContext, assistant, settings);
        // Both setters forward to the menu view, which already exists because the LorbeNexPopup
        // constructor creates it.
        popup.setMenuDismissListener(this); //关闭常用语触发的回调
        popup.setFullscreenListener(this);
        return popup;
    }
}
