/*
 * Menu screen read from menu/edit.ini; loadContent clears cached sections, then loads that file
 * again.
 */
package app.menu.screen;

import android.content.Context;

public class EditMenuScreen extends MenuScreen {

	public EditMenuScreen(Context context) {
		super(context);
	}

	@Override
	public void loadContent() {
		clearCache();
		loadConfig(getConfigPath());
	}

	@Override
	public String getConfigPath() {
		return "menu/edit.ini";
	}
}
