/*
 * Menu screen read from menu/logo.ini; loadContent clears cached sections, then loads that file
 * again.
 */
package app.menu.screen;

import android.content.Context;

public class LogoMenuScreen extends MenuScreen {

	public LogoMenuScreen(Context context) {
		super(context);
	}

	@Override
	public void loadContent() {
		clearCache();
		loadConfig(getConfigPath());
	}

	@Override
	public String getConfigPath() {
		return "menu/logo.ini";
	}
}
