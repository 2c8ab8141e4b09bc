/*
 * Holds a popup's context, key presenter and content view, along with collaborator references that
 * callers assign directly. As the PopupWindow's dismiss listener it clears popupWindow and
 * callback, leaving both null until they are set again.
 */
package app.handwriting.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.assist.binder.AssistCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;

public class LorbeNexPopup implements PopupWindow.OnDismissListener {

    public AssistCallback assistCallback;
    public CustomPhraseMenu callback;
    public View contentView;
    public Context context;
    public TipsHost host;
    public OnCompositionListener listener;
    public PanelHost panelHost;
    public OnKeyListener presenter;
    public PopupWindow popupWindow;
    public ImeKeyHandler settings;

    public LorbeNexPopup(Context context, OnKeyListener presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Only stores the root; nothing here attaches it to a window.
     */
    public void setContentView(ViewGroup root) {
        this.contentView = root;
    }

    @Override
    public void onDismiss() {
        this.popupWindow = null;
        this.callback = null;
    }
}
