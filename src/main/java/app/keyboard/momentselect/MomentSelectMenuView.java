/*
 * Builds a full-width menu with three choices: cancel calls hidePopup(19), normal commits the main
 * config's label, and the moment option commits that label. When sign pasting is on, the moment
 * option also commits a newline plus the next cached sign, rotating a stored index. Sign data
 * arrives later through onValue. A click made before the data arrives is remembered in signPending
 * and replayed on delivery.
 */
package app.keyboard.momentselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import app.log.Logger;
import app.candidate.view.CandidateController;
import app.ime.manager.ImeManager;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.assist.bridge.AssistServiceProxy;
import app.dict.model.ContentHolder;
import app.dict.model.PreferenceSettings;
import app.dict.model.SignPresenter;
import app.hcr.swype.ImePopupController;
import ime.clipboard.data.parcel.SignForPasteData;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.report.util.ReportUtils;
import app.userdata.remote.ValueListener;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;

/**
 * 随手贴类型选择View
 */
@SuppressLint("ViewConstructor")
public class MomentSelectMenuView extends LinearLayout implements
		ValueListener {

	public ImeKeyHandler keyboard;
	public PanelHost commitTarget;
	public OnSelectionListener host;
	
	public boolean signPending;
	public SignPresenter momentData;

	public MomentSelectMenuView(Context context, PanelHost commitTarget,
			final OnSelectionListener host, OnCompositionListener holder,
			InputModeManager inputModeManager, ImeKeyHandler keyboard,
			AssistServiceProxy serviceProxy, TipsHost callback) {
		super(context);
		this.keyboard = keyboard;
		this.commitTarget = commitTarget;
		this.host = host;

		// The outer view takes the popup controller's width and display height. The inflated
		// content is sized to the full screen width and matches the parent's height (-1).
		setLayoutParams(new FrameLayout.LayoutParams(((ImePopupController) holder)
				.getLayoutWidth(), ((ImePopupController) holder)
				.getDisplayHeight()));

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.moment_select_menu, null);
		int totalWidth = UiUtils.getScreenWidth(context);
		((ImePopupController) holder).getDisplayHeight();
		view.setLayoutParams(new FrameLayout.LayoutParams(totalWidth, -1));
		addView(view);

		findViewById(R.id.cancel).setOnClickListener(v -> {
			((ImePopupController) host).dialogManager.hidePopup(19);
		});

		findViewById(R.id.normal_parse).setOnClickListener(v -> {
			ContentHolder mainConfig = ((CandidateController) this.keyboard).getMainConfig();
			String text = mainConfig.getLabel();
			((ImeManager) this.commitTarget).commitCandidate(0, text, 0);
			((ImePopupController) this.host).dialogManager.hidePopup(19);
		});

		findViewById(R.id.moment_input).setOnClickListener(v -> {

			PreferenceSettings settings = ((CandidateController) this.keyboard).dataHub.userData;
			handleMomentInput(settings.signPasteOpen);
		});
	}

	/**
	 * With sign pasting on and no data yet, the call only sets signPending and returns, leaving
	 * the popup open. Otherwise the label is committed first, and the sign step is skipped when
	 * the cached list is null or empty.
	 */
	public final void handleMomentInput(boolean keySignPasteOpen) {
		if (keySignPasteOpen && momentData == null) {
			signPending = true;
			Logger.log("MomentSelectMenuView", "momentInput: enableSign");
			return;
		}
		ContentHolder mainConfig = ((CandidateController) keyboard).getMainConfig();
		((ImeManager) commitTarget).commitCandidate(0, mainConfig.label, 0);
		if (keySignPasteOpen) {
			List<SignForPasteData> signs = momentData.store.cachedItems;
			if (signs != null && signs.size() > 0) {
				PreferenceSettings settings = ((CandidateController) keyboard).dataHub.userData;
				// The stored index advances by one and wraps to 0 at the end: with 3 cached signs,
				// 2 becomes 0 and 0 becomes 1. It is written back only when it changes.
				int keyMomentSignIndex = settings.momentSignIndex;
				if ((keyMomentSignIndex + 1) < momentData.store.cachedItems
						.size()) {
					keyMomentSignIndex = keyMomentSignIndex + 1;
				} else {
					keyMomentSignIndex = 0;
				}
				if (settings.momentSignIndex != keyMomentSignIndex) {
					settings.momentSignIndex = keyMomentSignIndex;
					settings.putValue("key_moment_sign_index",
							keyMomentSignIndex);
				}

				// The sign is committed as a second candidate, built by startBuilder from a
				// newline followed by the sign's content.
				String pinnedSign = ReportUtils.startBuilder("\n")
						.append(momentData.store.cachedItems.get(keyMomentSignIndex).content)
						.toString();
				((ImeManager) commitTarget).commitCandidate(0, pinnedSign, 0);
			}
		}
		((ImePopupController) host).dialogManager.hidePopup(19);
	}

	@Override
	public void onValue(Object value) {
		// The flag is cleared before the replay, so a replay that still finds no data sets it
		// again.
		momentData = (SignPresenter) value;

		if (signPending) {
			Logger.log("MomentSelectMenuView", "momentInput: shouldcommit");
			signPending = false;
			handleMomentInput(true);
		}
	}

	public void reset() {
	}

}
