/*
 * Adds to ResultListener a cancel call, a per-key input callback that returns a boolean, and
 * size-change notice.
 */
package app.cache.api2;

import app.input.engine.api.ResultListener;

public interface ImeListener extends ResultListener {
	
	void cancel();
	
	boolean onInput(char c, String keyText, String secondryKeyText, int points, int points2, String strokeString, boolean needFull);
	
	void onSizeChanged(int width, int height);
}
