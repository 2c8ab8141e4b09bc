/*
 * Placeholder popup with no content view and no behaviour of its own: start and onDismiss do
 * nothing. The window size, focusability and translucent background still come from BasePopup's
 * defaults, so the config must still be an ImePopupController for the height.
 */
package app.input.popup.stub;

import android.content.Context;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;
import app.inputmode.InputModeManager;

public class StubPopup extends BasePopup {

    public StubPopup(Context context, OnKeyListener onkeyListener,
                     PanelHost panelHost, OnSelectionListener listener,
                     OnCompositionListener config, InputModeManager inputModeManager,
                     ImeKeyHandler keyHandler, AssistServiceProxy manager,
                     TipsHost host, int mode) {
        super(context, onkeyListener, panelHost,listener,config, inputModeManager,keyHandler,manager,host, mode, null);
    }

    @Override
    public View createContentView(Context context, OnKeyListener onkeyListener,
                                  PanelHost panelHost, OnSelectionListener listener,
                                  OnCompositionListener config,InputModeManager inputModeManager,
                                  ImeKeyHandler keyHandler, AssistServiceProxy manager,
                                  TipsHost host, ImeListener anchor) {
        // Null is passed straight to setContentView in the base constructor.
        return null;
    }

    @Override
    public void start() {}

    @Override
    public void onDismiss() {}

}
