/*
 * Throttled click handler for the about entry. It takes the owning page's route parameters, adds
 * an event name, sends a click analytics event, then opens AboutActivity from the page's activity.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.dict.ImeUtils;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.AboutActivity;

public class AboutClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public AboutClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_关于贝赚输入法点击");
		AnalyseUtils.sendClickEvent(params);
		ImeUtils.launchActivity(MoreSettingsPage.getActivity(owner), AboutActivity.class);
	}
}
