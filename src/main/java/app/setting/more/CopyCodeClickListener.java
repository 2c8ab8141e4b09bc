/*
 * Throttled click handler that forwards straight to the owning page's invitation-code copy and
 * sends no analytics event.
 */
package app.setting.more;

import android.view.View;

import app.setting.base.ThrottleClickListener;

public class CopyCodeClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public CopyCodeClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		MoreSettingsPage.copyInvitationCode(owner);
	}
}
