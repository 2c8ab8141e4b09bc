package app.setting.more;

import ui.menu.MenuData;

/**
 * MenuData for MoreSettingsPage. It keeps a reference to the page and declares nothing else.
 */
public class SettingPageCallback implements MenuData {
		public final MoreSettingsPage owner;

	public SettingPageCallback(MoreSettingsPage tab){
      owner = tab;
	}

}
