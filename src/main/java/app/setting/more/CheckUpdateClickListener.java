/*
 * Throttled click handler that sends a click analytics event, built from the owning page's route
 * parameters plus an event name, and then asks the page to run its update check.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.setting.base.ThrottleClickListener;

public class CheckUpdateClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public CheckUpdateClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_检查更新点击");
		AnalyseUtils.sendClickEvent(params);
		MoreSettingsPage.checkUpdate(owner);
	}
}
