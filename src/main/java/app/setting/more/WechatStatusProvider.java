/*
 * Menu data provider that only keeps a reference to its owning page.
 */
package app.setting.more;

import ui.menu.MenuData;

public class WechatStatusProvider implements MenuData {
		public final MoreSettingsPage owner;

	public WechatStatusProvider(MoreSettingsPage tab){
      owner = tab;
	}

}
