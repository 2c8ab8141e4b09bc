/*
 * Throttled click handler that logs a click event, then starts BindInviterActivity. It builds the
 * intent with ImeUtils.createIntent and starts it from the owning page's activity, instead of
 * calling ImeUtils.launchActivity as the sibling listeners do.
 */
package app.setting.more;

import android.view.View;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.dict.ImeUtils;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.invitation.BindInviterActivity;

public class InviteCodeClickListener extends ThrottleClickListener {
		public final MoreSettingsPage owner;

	public InviteCodeClickListener(MoreSettingsPage tab) {
      owner = tab;
	}
	@Override
	public void onThrottledClick(View view) {
		EventParams params = MoreSettingsPage.getRouteParams(owner);
		params.put("e_name", "APP设置tab_输入邀请码按钮点击");
		AnalyseUtils.sendClickEvent(params);
		MoreSettingsPage.getActivity(owner).startActivity(ImeUtils.createIntent(MoreSettingsPage.getActivity(owner), BindInviterActivity.class));
	}
}
