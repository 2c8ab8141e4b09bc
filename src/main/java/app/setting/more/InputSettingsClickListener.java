/*
 * Throttled click handler that logs a click event with the page's route parameters, then opens the
 * input settings through ImeUtils.launchSettings, passing null and 2048 unchanged.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.dict.ImeUtils;
import app.setting.base.ThrottleClickListener;

public class InputSettingsClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public InputSettingsClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_输入法设置点击");
		AnalyseUtils.sendClickEvent(params);
		ImeUtils.launchSettings(MoreSettingsPage.getActivity(owner), null, 2048);
	}
}
