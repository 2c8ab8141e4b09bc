/*
 * Click handler for the first gold task item; each click asks the owning GoldProgressView to claim
 * gold.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.view.View;

final class FirstTaskClickListener implements View.OnClickListener {
	private final GoldProgressView progressView;

	FirstTaskClickListener(GoldProgressView progressView) {
		this.progressView = progressView;
	}

	@Override
	public void onClick(View v) {
		progressView.claimGold();
	}
}
