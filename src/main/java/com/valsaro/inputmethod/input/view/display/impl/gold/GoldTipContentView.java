/*
 * Builds the content of the gold tip popup: a full-width LinearLayout that inflates the
 * gold_tip_menu layout and keeps its text view. On construction it subscribes itself to the
 * settings' state holder as a Consumer. Each delivered object is cast to Index and shown as a plus
 * sign followed by its index value. GoldTipWindow creates it as the popup's content view.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.actions.api.InputComponents;
import com.valsaro.inputmethod.input.connection.InputMethodHost;
import com.valsaro.inputmethod.input.view.host.api.PanelController;
import com.valsaro.inputmethod.service.remote.Consumer;
import com.valsaro.inputmethod.service.remote.ConfigSelector;
import com.valsaro.inputmethod.service.resource.model.gold.Index;

/**
 * gold tip popup window content view
 */
public final class GoldTipContentView extends LinearLayout implements Consumer {
	@SuppressWarnings("unused")
	private Context context;
	private ConfigSelector tipRegistry;
	private InputComponents inputController;
	@SuppressWarnings("unused")
	private InputMethodHost inputState;
	@SuppressWarnings("unused")
	private PanelController keyboardListener;
	private TextView contentText;

	public GoldTipContentView(Context context, InputMethodHost state, PanelController listener,
			InputComponents settings) {
		super(context);
		this.context = context;
		this.tipRegistry = settings.getStateHolder();
		this.inputController = settings;
		this.keyboardListener = listener;
		this.inputState = state;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);

		// Inflated with a null root, so the layout's own root params are dropped; the match-parent
		// width, wrap-content height params given to addView take their place.
		View tipMenuView = LayoutInflater.from(getContext()).inflate(
				R.layout.gold_tip_menu, null);
		addView(tipMenuView,new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT));
		contentText = (TextView) tipMenuView.findViewById(R.id.gold_tip_content);
		// Subscribing only after contentText is found keeps accept from touching an unset field if
		// the registry delivers at once.
		tipRegistry.subscribeConfig(this);
	}

	@Override
	public final void accept(Object object) {
		// The cast throws ClassCastException for any non-null object that isn't an Index, while
		// null is ignored and leaves the text unchanged; an index of 5 shows +5.
		Index entity = (Index) object;
		if (entity != null) {
			contentText.setText("+" + entity.index);
		}
	}
}
