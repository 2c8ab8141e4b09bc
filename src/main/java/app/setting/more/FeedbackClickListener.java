/*
 * Throttled click handler that logs a click event with the page's route parameters, then opens a
 * web view page titled with the setting_suggestion_feedback string. The activity and the final
 * true flag are passed through to WebViewInputActivity.start.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

public class FeedbackClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public FeedbackClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "设置界面_意见反馈点击");
		AnalyseUtils.sendClickEvent(params);
		WebViewInputActivity.start(MoreSettingsPage.getActivity(owner),"https://im.example/service/inputEditor/feedback",
				MoreSettingsPage.getActivity(owner).getResources().getString(R.string.setting_suggestion_feedback),true);
	}
}
