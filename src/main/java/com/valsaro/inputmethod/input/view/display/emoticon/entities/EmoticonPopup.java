/*
 * Holds the state one emoticon popup shares with its callback objects: window, content view,
 * anchor, layout, settings and event sink. Dismissal drops the window and view, so callbacks that
 * arrive later see the panel as gone.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.valsaro.inputmethod.input.config.impl.SettingsProvider;
import com.valsaro.inputmethod.input.event.EventSink;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonTabView2;
import com.valsaro.inputmethod.input.view.panel.layout.PanelLayout;
import com.valsaro.inputmethod.input.view.host.api.PopupController;

public final class EmoticonPopup implements PopupWindow.OnDismissListener {
    public PanelLayout layout;
    public PopupWindow popupWindow;
    public PopupController owner;
    public Context context;
    /**
     * Static, so it is one scratch buffer for all popups; each user fills it immediately before
     * reading it.
     */
    public static int[] location = new int[2];
    public EmoticonTabView2 emoticonView;
    public EventSink eventSink;
    public View anchorView;
    public SettingsProvider settings;

    public EmoticonPopup(Context context, PopupController owner) {
        this.context = context;
        this.owner = owner;
    }

    static boolean isPanelShowing(EmoticonPopup popup) {
        // True only while a window exists, is on screen and still has its content view; onDismiss
        // nulls both.
        return popup.popupWindow != null && popup.popupWindow.isShowing() && popup.emoticonView != null;
    }

    @Override
    public final void onDismiss() {
        this.popupWindow = null;
        this.emoticonView = null;
    }

}
