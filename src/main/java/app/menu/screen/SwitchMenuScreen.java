/*
 * Menu screen read from menu/swtich.ini; loadContent clears cached sections, then loads that file
 * again.
 */
package app.menu.screen;

import android.content.Context;

public class SwitchMenuScreen extends MenuScreen {

	public SwitchMenuScreen(Context context) {
		super(context);
	}

	@Override
	public void loadContent() {
		clearCache();
		loadConfig(getConfigPath());
	}

	@Override
	public String getConfigPath() {
		return "menu/swtich.ini";
	}
}
