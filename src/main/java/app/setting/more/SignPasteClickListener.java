/*
 * Throttled click handler that logs a click event with the owning page's route parameters, then
 * opens SignForPasteActivity from that page's activity.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.dict.ImeUtils;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.sign.SignForPasteActivity;

public class SignPasteClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public SignPasteClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_不折叠签名点击");
		AnalyseUtils.sendClickEvent(params);
		ImeUtils.launchActivity(MoreSettingsPage.getActivity(owner),SignForPasteActivity.class);
	}
}
