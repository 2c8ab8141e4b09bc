/*
 * Manages the lifecycle of one BasePopup. bind stores the input-method collaborators, showPopup
 * creates the popup on demand through the subclass's createPopup and hands its window to the
 * owner, and dismissal discards it. The owner must be a PopupManager and viewConfig an
 * ImePopupController, since showPopup casts both. A dismissed popup is set to null, so the next
 * showPopup builds a fresh one from whatever is bound at that time.
 */
package app.input.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.InputState;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.ImeCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.inputmode.InputModeManager;
import app.keyboard.heightadjust.HeightAdjustCallback;
import app.util.exec.ViewUtils;

/**
 * 用于显示页面
 */
public abstract class BasePopupController implements PopupWindow.OnDismissListener, HeightAdjustCallback {
    public final Context context;
    public final OnKeyListener owner;
    /**
     * Anchor view for positioning; showPopup uses it both to compute the location and as the
     * parent passed to the manager.
     */
    public ViewGroup parent;
    public BasePopup popup;

    public ImeListener anchor;
    public OnCompositionListener viewConfig;
    public ImeKeyHandler inputConfig;
    public TipsHost host;
    public InputModeManager listener;
    public AssistServiceProxy dataHolder;
    public PanelHost service;
    public ImeCallback inputService;
    public int mode;

    public BasePopupController(Context context, OnKeyListener owner, int mode) {
        this.context = context;
        this.owner = owner;
        this.mode = mode;
    }

    public abstract BasePopup createPopup();

    /**
     * Only stores references. Subclasses read these fields when createPopup builds a popup, so
     * rebinding affects only popups built afterwards.
     */
    public void bind(ImeListener anchor, PanelHost service, ImeCallback downloader,
                     OnCompositionListener config, ImeKeyHandler manager,
                     InputState listener, InputModeManager compositionManager,
                     AssistServiceProxy dataHolder, TipsHost host) {
        this.inputConfig = manager;
        this.anchor = anchor;
        this.dataHolder = dataHolder;
        this.viewConfig = config;
        this.listener = compositionManager;
        this.service = service;
        this.inputService = downloader;
        this.host = host;
    }

// ---------------------------------------------------------------------------------------------------------------------------------------------
// Main methods

    public boolean showPopup() {
        // Create popup, if necessary
        if (this.popup == null) {
            this.popup = this.createPopup();
        }

        // Show the popup, if not shown yet
        if (popup.isShowing()) {
            // A popup that is already visible is left alone and reported as shown.
            return true;
        }
        int[] position = new int[2];
        // Fills position with x and y computed from the parent for top-left gravity, passing the
        // config's display offset.
        ViewUtils.computeLocation(this.parent, position, Gravity.TOP | Gravity.LEFT,
                ((ImePopupController) this.viewConfig).getDisplayOffset(), 0);

        // The controller passes itself as the dismiss listener, and the manager's result is
        // returned unchanged.
        return ((PopupManager) this.owner).showPopupWindow(this.parent, this.popup.popupWindow,
                this.mode, Gravity.TOP | Gravity.LEFT, position[0], position[1], this);
    }

    @Override
    public void onDismiss() {
        // Dismissing and clearing the field means a later showPopup recreates the popup; the null
        // check makes a repeated call do nothing.
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    /**
     * Same steps as onDismiss, for callers that close the popup themselves.
     */
    public void dismissPopup() {
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }
}
