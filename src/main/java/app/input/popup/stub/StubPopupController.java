/*
 * Builds StubPopup instances from the collaborators stored by its own bind override. Display and
 * dismissal are inherited from BasePopupController.
 */
package app.input.popup.stub;

import android.content.Context;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.InputState;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.ImeCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopup;
import app.input.popup.base.BasePopupController;
import app.inputmode.InputModeManager;

public class StubPopupController extends BasePopupController {
    public StubPopupController(Context context, OnKeyListener keyListener, int mode) {
        super(context, keyListener, mode);
    }

    @Override
    public BasePopup createPopup() {
        // The ImeCallback stored by bind is passed where an OnSelectionListener is expected.
        StubPopup popup = new StubPopup(context, owner, service, inputService, viewConfig, listener, inputConfig, dataHolder, host, mode);
        return popup;
    }

    @Override
    public void bind(ImeListener anchor, PanelHost service, ImeCallback downloader,
                     OnCompositionListener config, ImeKeyHandler manager, InputState listener,
                     InputModeManager compositionManager, AssistServiceProxy dataHolder, TipsHost host) {
        // Like the base binding, but the anchor is not stored
        this.inputConfig = manager;
        this.dataHolder = dataHolder;
        this.viewConfig = config;
        this.listener = compositionManager;
        this.service = service;
        this.inputService = downloader;
        this.host = host;
    }

}
