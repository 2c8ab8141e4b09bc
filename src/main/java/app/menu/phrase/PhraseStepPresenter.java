package app.menu.phrase;

import android.content.Context;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;

public class PhraseStepPresenter extends BasePopup {
    public PhraseIntroduceView tipView;

    /**
     * createContentView builds the PhraseIntroduceView from the given collaborators and keeps it
     * in tipView; start, dismiss and onDismiss all depend on that reference.
     */
    public PhraseStepPresenter(Context context, OnKeyListener onKeyListener, PanelHost panelHost, OnSelectionListener onSelectionListener, OnCompositionListener onCompositionListener, InputModeManager inputModeManager, ImeKeyHandler imeKeyHandler, AssistServiceProxy assistServiceProxy, TipsHost tipsHost, int mode) {
        // The last base argument is null, so the config that createContentView receives is null;
        // that method does not use it.
        super(context, onKeyListener, panelHost, onSelectionListener, onCompositionListener, inputModeManager, imeKeyHandler, assistServiceProxy, tipsHost, mode, null);
    }

    @Override // app.input.popup.base.BasePopup
    public View createContentView(Context context, OnKeyListener owner, PanelHost ime, OnSelectionListener listener, OnCompositionListener composition, InputModeManager input, ImeKeyHandler keyHandler, AssistServiceProxy service, TipsHost tips, ImeListener config) {
        this.tipView = new PhraseIntroduceView(context, ime, listener, composition, input, keyHandler, service, tips);
        return this.tipView;
    }

    @Override // app.input.popup.base.BasePopup
    public void start() {
        // tipView must already exist here, because start dereferences it to pass the mode on.
        this.tipView.onPageChanged(this.mode);
    }

    @Override // app.input.popup.base.BasePopup
    public void dismiss() {
        // The window is closed first, then the image drawable is cleared so the view no longer
        // holds the picture.
        this.popupWindow.dismiss();
        this.tipView.image.setImageDrawable(null);
    }

    @Override // app.input.popup.base.BasePopup
    public void onDismiss() {
        // Clears the drawable again here, as dismiss() also does; setting it to null a second time
        // has no further effect.
        this.tipView.image.setImageDrawable(null);
    }
}
