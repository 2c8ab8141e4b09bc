/*
 * Configures the base popup as a passive overlay. It is neither touchable nor focusable, has a
 * transparent background and uses the PopupAnimation style, so touches pass to the window beneath
 * and it does not take focus. createContentView builds a GoldTipContentView and keeps it in
 * tipView; onDismiss is overridden to do nothing.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.actions.api.InputComponents;
import com.valsaro.inputmethod.input.connection.DialogHost;
import com.valsaro.inputmethod.input.connection.InputMethodHost;
import com.valsaro.inputmethod.input.mode.ModeReader;
import com.valsaro.inputmethod.input.view.host.api.PanelController;
import com.valsaro.inputmethod.input.view.host.api.ScreenInfo;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexBasePopup;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;

/**
 * page tip container window
 */
public final class GoldTipWindow extends LorbeNexBasePopup {


	/**
	 * Holds the content view once createContentView has run, and stays null before that.
	 */
	protected GoldTipContentView tipView;

	public GoldTipWindow(Context context, InputMethodHost state, PanelController listener,
			ScreenInfo info, ModeReader  layout,
			InputComponents settings, AssistClient assistant,
			DialogHost service) {
		super(context, state, listener, info, layout, settings,
				assistant, service);
		// setup param
		popupWindow.setTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	@Override
	protected View createContentView(Context context, InputMethodHost host,
			PanelController listener, ScreenInfo info,
			ModeReader layout, InputComponents settings,
			AssistClient assistant, DialogHost service) {
		// The mode reader, assist client and dialog host are accepted but not passed on; the
		// content needs only the host, listener and settings.
		tipView = new GoldTipContentView(context, host, listener, settings);
		return tipView;
	}

	@Override
	public void onDismiss() {
		// do nothing
	}

	@Override
	public void dismissPopup() {
		super.dismissPopup();
	}

}
