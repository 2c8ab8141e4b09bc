/*
 * Throttled click handler held by the more-settings page. Its owner supplies both the analytics
 * route parameters and the activity used to start LorbeNexManagerActivity, with true passed as the
 * second argument.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexManagerActivity;

public class LorbeNexClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public LorbeNexClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		// Logs the click with the page's route parameters, then opens LorbeNexManagerActivity.
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_常用语点击");
		AnalyseUtils.sendClickEvent(params);
		LorbeNexManagerActivity.start(MoreSettingsPage.getActivity(owner), true);
	}
}
