/*
 * Adds reset, index selection and stroke buffer input callbacks to ResultListener.
 */
package app.cache.api2;

import app.input.engine.api.ResultListener;
import local.hcr.input.candidate.StrokeBuffer;

public interface ImeCallback extends ResultListener {

	void onReset();

	void onSelect(int i);

	void onStrokeInput(StrokeBuffer strokeBuffer);
}
