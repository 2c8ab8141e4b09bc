/*
 * Click handler for the third gold task item; each click asks the owning GoldProgressView to claim
 * gold.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

import android.view.View;

final class ThirdTaskClickListener implements View.OnClickListener {
	private final GoldProgressView progressView;

	ThirdTaskClickListener(GoldProgressView progressView) {
		this.progressView = progressView;
	}

	@Override
	public void onClick(View v) {
		progressView.claimGold();
	}
}
