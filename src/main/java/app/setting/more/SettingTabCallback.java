/*
 * Share listener bound to a more-settings page, which it keeps in a private final field.
 */
package app.setting.more;

import app.share.handler.ShareHandler;

public final class SettingTabCallback implements ShareHandler.ShareListener {
		private final MoreSettingsPage owner;

	public SettingTabCallback(MoreSettingsPage tab){
      owner = tab;
	}
}
