/*
 * Handles the submit click on the invite-code screen and first logs a click event. A logged-in,
 * non-anonymous user is asked to confirm, and confirming sends a BindInviterRequest with the
 * entered code; anyone else gets a login notice whose button opens the login page for a result.
 * Each dialog is shown and closed through the activity's showDialog and dismissDialog, and all
 * activity state is reached through static helpers on BindInviterActivity.
 */
package app.invitation;

import android.view.View;
import android.widget.TextView;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.dialog.NoTitleChoiceDialog;
import app.dialog.NoticeDialog;
import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.service.assist.http.request.model.invitation.BindInviterRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.invitation.BindInviterRequestInfo;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.invitation.BindInviterActivity;

public class BindInviterChoiceDialog extends ThrottleClickListener {

    public final BindInviterActivity activity;

    /**
     * 提交邀请码按钮的点击处理
     */
    @Override
    public void onThrottledClick(View v) {
        EventParams eventParams =
                BindInviterActivity.inputRouterOf(activity);
        eventParams.put("e_name", "输入邀请码_提交邀请码按钮点击");
        AnalyseUtils.sendClickEvent(eventParams);
        // The && chain short-circuits, so the service is queried only after its init has finished,
        // and the login info only after it is known to be non-null.
        boolean isLogin = BindInviterActivity.isServiceInitEnd(activity) && BindInviterActivity.assistServiceOf(activity).getLoginInfo() != null && !BindInviterActivity.getAssistService(activity).getLoginInfo().isAnonLogin();
        // 已登录（非匿名）时确认绑定，否则提示登录
        if (isLogin) {
            NoTitleChoiceDialog choiceDialog = new NoTitleChoiceDialog(BindInviterActivity.contextOf(activity));
            choiceDialog.params.negativeText = "暂不使用";
            TextView negativeView = choiceDialog.negativeView;
            String negativeText = choiceDialog.params.negativeText;
            // A freshly built dialog has not run onCreate, so its views are still null here and
            // the text reaches the screen through params instead.
            if (negativeView != null) {
                negativeView.setText(negativeText);
            }
            choiceDialog.setNegativeListener((dialog, which) -> activity.dismissDialog());
            choiceDialog.params.positiveText = "确认使用";
            TextView positiveView = choiceDialog.positiveView;
            String positiveText = choiceDialog.params.positiveText;
            if (positiveView != null) {
                positiveView.setText(positiveText);
            }
            choiceDialog.setPositiveListener((dialog, which) -> {
                activity.dismissDialog();
                BindInviterRequestInfo requestInfo = new BindInviterRequestInfo();
                // The code is read when the confirm button is pressed, not when submit was
                // clicked.
                requestInfo.setInviteCode(BindInviterActivity.inviteCodeEditOf(activity).getText().toString());
                BindInviterActivity.sendRequest(activity, BindInviterRequest.class, requestInfo);
            });
            activity.showDialog(choiceDialog);
        } else {
            final NoticeDialog noticeDialog = new LoginNoticeDialog(BindInviterActivity.hostContextOf(activity));
            activity.showDialog(noticeDialog);
            // This runs after showDialog, which is fine because setPositiveListener stores the
            // listener and also rebinds a button that already exists.
            noticeDialog.setPositiveListener((dialog, which) -> {
                activity.dismissDialog();
                LoginInputActivity.startForResult(BindInviterActivity.pageContextOf(activity), 1001, 6);
            });
        }
    }

    public BindInviterChoiceDialog(BindInviterActivity bindInviterActivity) {
        super();
        this.activity = bindInviterActivity;
    }
}
