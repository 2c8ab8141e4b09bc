/*
 * Wraps the moment selection menu view as the popup content and prepares it each time it is shown.
 * When sign pasting is enabled, start clears any pending click and earlier sign data. It then asks
 * the sign presenter to insert default signs with the view as listener, which is how onValue later
 * gets its data. Both dismiss and onDismiss reset the menu view.
 */
package app.keyboard.momentselect;

import android.content.Context;
import android.view.View;

import app.candidate.view.CandidateController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.dict.BusinessHub;
import app.dict.model.SignPresenter;
import app.assist.bridge.AssistServiceProxy;
import app.handwrite.settings.ImeListener;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;

import com.valsaro.inputmethod.R;

/**
 * 随手贴类型选择弹出窗
 */
public class MomentSelectPopup extends BasePopup {
	public MomentSelectMenuView menuView;

	@Override
	public void dismiss() {
		popupWindow.dismiss();
		menuView.reset();
	}

	@Override
	public void start() {
		MomentSelectMenuView view = menuView;
		BusinessHub hub = ((CandidateController) view.keyboard).dataHub;
		if (hub.userData.signPasteOpen) {
			// Cleared before requesting data, so a click or presenter left from an earlier showing
			// is neither replayed nor reused.
			view.signPending = false;
			view.momentData = null;
			((SignPresenter) hub.getSignPresenter()).insertDefaultSigns(view);
		}
	}

	@Override
	public int getAnimationStyle() {
		return R.style.Moment_Select_Animation;
	}

	public MomentSelectPopup(Context context, OnKeyListener menuConfig,
			PanelHost commitHolder, OnSelectionListener host,
			OnCompositionListener holder, InputModeManager inputModeManager,
			ImeKeyHandler keyboard, AssistServiceProxy serviceProxy,
			TipsHost callback, int initMode) {
		super(context, menuConfig, commitHolder, host, holder, inputModeManager,
				keyboard, serviceProxy, callback, initMode, null);
	}

	@Override
	public View createContentView(Context content, OnKeyListener menuConfig,
			PanelHost commitHolder, OnSelectionListener host,
			OnCompositionListener holder, InputModeManager inputModeManager,
			ImeKeyHandler keyboard, AssistServiceProxy serviceProxy,
			TipsHost callback, ImeListener listener) {
		// Kept in menuView so start, dismiss and onDismiss can reach the menu.
		menuView = new MomentSelectMenuView(content, commitHolder, host, holder,
				inputModeManager, keyboard, serviceProxy, callback);

		return menuView;
	}

	@Override
	public void onDismiss() {
		menuView.reset();
	}
}
