/*
 * Throttled click handler that logs a click event with the page's route parameters and the share
 * event name, then hands off to the page's shareApp.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.setting.base.ThrottleClickListener;

public class ShareClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public ShareClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_输入法分享点击");
		AnalyseUtils.sendClickEvent(params);
		MoreSettingsPage.shareApp(owner);
	}
}
