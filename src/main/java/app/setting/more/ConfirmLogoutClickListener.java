/*
 * Throttled click handler that forwards the click straight to the owning page's logout
 * confirmation and sends no analytics event.
 */
package app.setting.more;

import android.view.View;

import app.setting.base.ThrottleClickListener;

public class ConfirmLogoutClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public ConfirmLogoutClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		MoreSettingsPage.confirmLogout(owner);
	}
}
