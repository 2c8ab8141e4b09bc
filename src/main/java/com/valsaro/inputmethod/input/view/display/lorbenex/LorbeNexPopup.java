/*
 * Concrete phrase popup whose content is a LorbeNexMenuView. Its listener setters forward to that
 * view, and both dismissPopup and onDismiss ask the view to refresh its groups.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.content.Context;
import android.view.View;

import com.valsaro.inputmethod.input.actions.api.InputComponents;
import com.valsaro.inputmethod.input.connection.DialogHost;
import com.valsaro.inputmethod.input.connection.InputMethodHost;
import com.valsaro.inputmethod.input.mode.ModeReader;
import com.valsaro.inputmethod.input.view.host.api.PanelController;
import com.valsaro.inputmethod.input.view.host.api.ScreenInfo;
import com.valsaro.inputmethod.input.view.display.menu.RenderItem;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;

/**
 * 常用短语弹出窗口,内容为常用短语菜单视图
 */
public final class LorbeNexPopup extends LorbeNexBasePopup {

    /**
     * Assigned in createContentView during the superclass constructor; because this field has no
     * initializer, Java keeps that value after super returns, so every method here can use it.
     */
    protected LorbeNexMenuView menuView;

    public LorbeNexPopup(Context context, InputMethodHost inputContext,
                           PanelController inputListener, ScreenInfo metrics, ModeReader inputState,
                           InputComponents assistant, AssistClient client, DialogHost menuHandler) {
        super(context, inputContext, inputListener, metrics, inputState, assistant,
                client, menuHandler);
    }

    @Override
    protected final View createContentView(Context context, InputMethodHost inputContext,
                                           PanelController inputListener, ScreenInfo metrics, ModeReader inputState,
                                           InputComponents assistant, AssistClient client, DialogHost menuHandler) {
        menuView = new LorbeNexMenuView(context, inputContext, inputListener,
                metrics, inputState, assistant, client, menuHandler);
        return menuView;
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        // Refreshes the view's groups after the window has been dismissed.
        menuView.refreshGroups();
    }

    public final void setMenuDismissListener(final RenderItem listener) {
        menuView.setMenuDismissListener(listener);
    }

    public final void setFullscreenListener(final FullscreenListener listener) {
        menuView.setFullscreenListener(listener);
    }

    @Override
    public final void onDismiss() {
        menuView.refreshGroups();
    }
}
