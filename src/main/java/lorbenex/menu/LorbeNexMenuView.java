/*
 * Popup that hosts a two-tab panel, in which a ClipboardPhraseSwitchView switches between a
 * LorbeNexPagerView of phrases and a ClipboardMenuView. Both panels are built with the same input
 * services and the same switch view. createContentView builds and wires them, and on first use
 * adds an introduction overlay whose shown state is saved in preferences. onDismiss and dismiss
 * both refresh the phrase panel and close any clipboard dialog, so they rely on createContentView
 * having run first.
 */
package lorbenex.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.clipboard.menu.ClipboardMenuView;
import app.dict.model.InnerPreferences;
import app.handwrite.settings.ImeListener;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;
import app.util.ui.UiUtils;

import com.valsaro.inputmethod.R;

public class LorbeNexMenuView extends BasePopup {
    public LorbeNexPagerView lorbeNexMenu;
    public ClipboardPhraseSwitchView switchView;
    public ClipboardMenuView clipboardMenu;

    @Override
    public void start() {

    }

    /**
     * actionHandler must be an ImePopupController and callbackHandler a CandidateController,
     * because both are cast here.
     */
    @Override
    public View createContentView(Context context, OnKeyListener listener, PanelHost panelHost,
                                  OnSelectionListener actionHandler, OnCompositionListener composer,
                                  InputModeManager inputController, ImeKeyHandler callbackHandler,
                                  AssistServiceProxy assistServiceProxy, TipsHost tipsHost, ImeListener imeListener) {
        this.switchView = new ClipboardPhraseSwitchView(context);
        lorbeNexMenu = new LorbeNexPagerView(context, panelHost, actionHandler, composer,
                inputController, callbackHandler, assistServiceProxy, tipsHost, this.switchView);
        this.clipboardMenu = new ClipboardMenuView(context, panelHost, actionHandler, composer,
                inputController, callbackHandler, assistServiceProxy, tipsHost, this.switchView);

        ClipboardPhraseSwitchView switchView = this.switchView;
        // The back button is given this same handler below, so it hides the popup through the
        // popup controller's dialog manager.
        switchView.clickListener = view -> ((ImePopupController) actionHandler).dialogManager.hidePopup(10);
        // The switch view holds both panels so its title clicks can toggle between them.
        switchView.clipboardView = clipboardMenu;
        switchView.lorbeNexMenuView = lorbeNexMenu;
        switchView.clipboardTitle.setOnClickListener(v -> switchView.onClipboardTitleClick(v));
        switchView.lorbeNexTitle.setOnClickListener(v -> switchView.onLorbeNexTitleClick(v));
        // Starts on the phrase tab. The introduction below switches to the clipboard tab.
        switchView.switchPanel(false);
        switchView.backButton.setOnClickListener(switchView.clickListener);
        CandidateController candidateController = (CandidateController) callbackHandler;
        // Show the phrase introduction overlay until it has been confirmed once
        if (candidateController.dataHub.settings.hasIntroducePhrase < 2) {
            switchView.switchPanel(true);
            View introduceView = LayoutInflater.from(switchView.getContext()).inflate(R.layout.menu_phrase_introduce_step, null);
            int screenWidth = UiUtils.getScreenWidth(switchView.getContext());
            // The overlay is full screen width and fills the container's height.
            introduceView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView confirmView = (TextView) introduceView.findViewById(R.id.tvConfirm);
            switchView.introduceImage = (ImageView) introduceView.findViewById(R.id.vImg);
            // The cast requires the image's parent in this layout to be a RelativeLayout, and the
            // 72 dp top margin is converted to pixels for the current screen.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchView.introduceImage.getLayoutParams();
            layoutParams.topMargin = UiUtils.dip2px(switchView.getContext(), 72);
            switchView.introduceImage.setImageResource(R.drawable.phrase_introduce_step2);
            confirmView.setText("\u6211\u77e5\u9053\u4e86");
            // Setting the params back applies the changed top margin.
            switchView.introduceImage.setLayoutParams(layoutParams);
            // Confirming hands the overlay and the tapped view to clearImageAndRemove.
            confirmView.setOnClickListener(v -> switchView.clearImageAndRemove(introduceView, v));
            switchView.rootLayout.addView(introduceView);
            // The value 2 is stored while the overlay is being shown, not when it is confirmed, so
            // the next createContentView skips the overlay even if this one was never confirmed.
            InnerPreferences preferences = candidateController.dataHub.settings;
            if (preferences.hasIntroducePhrase != 2) {
                preferences.hasIntroducePhrase = 2;
                preferences.putValue("has_introduce_phrase", Integer.valueOf(preferences.hasIntroducePhrase));
            }
        }
        // The switch view, not either panel, is the popup's content.
        return this.switchView;
    }

    public LorbeNexMenuView(Context context, OnKeyListener listener, PanelHost panelHost,
                              OnSelectionListener actionHandler, OnCompositionListener composer,
                              InputModeManager inputController, ImeKeyHandler callbackHandler,
                              AssistServiceProxy assistServiceProxy, TipsHost tipsHost, int mode) {

        super(context, listener, panelHost, actionHandler, composer, inputController, callbackHandler,
                assistServiceProxy, tipsHost, mode, null);
    }

    /**
     * Does what dismiss does, except for closing the popup window itself.
     */
    @Override
    public void onDismiss() {
        lorbeNexMenu.refreshData();
        clipboardMenu.dismissDialog();
    }

    /**
     * Closes the window first, then refreshes the phrase panel and closes any clipboard dialog.
     */
    @Override
    public void dismiss() {
        this.popupWindow.dismiss();
        lorbeNexMenu.refreshData();
        clipboardMenu.dismissDialog();
    }

}
