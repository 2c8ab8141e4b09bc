/*
 * Callback for advancing a progress display; GoldProgressView implements it.
 */
package com.valsaro.inputmethod.input.view.display.impl.gold;

public interface GoldProgressListener {
	/**
	 * progressBar go on.
	 */
	public void advanceProgress();
}
