/*
 * Joins the dictionary, core, state, settings and keyboard interfaces, and adds lifecycle calls:
 * init with a ResourceProvider, flush, destroy, a settings listener setter and a cache listener
 * getter.
 */
package app.cache.api2;

import app.input.engine.api.DictionaryEngine;
import app.input.engine.api.ImeCore;
import app.input.engine.api.ImeSettings;
import app.input.engine.api.ImeState;
import app.input.engine.api.KeyboardController;

public interface ImeEngine extends DictionaryEngine, ImeCore, ImeState, ImeSettings, KeyboardController {

	void destroy();
	
	void setSettingsListener(SettingsListener settingsListener);
	
	CacheListener getCacheListener();
	
	void flush();

	void init(ResourceProvider resourceProvider);
}
