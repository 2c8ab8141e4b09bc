/*
 * Lets the user view their inviter or enter an invitation code once the assist service is ready.
 * onServiceInitEnd triggers loadInviter, which has three outcomes. With a missing or anonymous
 * login it shows the unbound form, it shows an inviter already cached in the assist service, or it
 * sends GetInviterRequest. onHttpResult then picks the layout or a page error. switchBindState
 * swaps one of three layouts into the content container and rebinds the view fields used by that
 * branch. Successful bind or fetch results are shown and cached with saveInviterInfo, so later
 * loads skip the request.
 */
package com.valsaro.inputmethod.setting.view.invitation;

import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.device.Label;
import app.assist.bridge.AssistServiceProxy;
import app.net.request.ApiResponse;
import app.common.util.CommonUtils;
import app.setting.base.BaseInputActivity;
import app.invitation.BindInviterChoiceDialog;
import app.invitation.CodeTextWatcher;
import app.invitation.RegisterTimeNoticeDialog;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.invitation.BindInviterRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.invitation.BindInviterResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.invitation.GetInviterRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.invitation.GetInviterResponse;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

@PageTag(value = "BindInviterActivity", id = true)
@Label("settings/bindinviter")
public class BindInviterActivity extends BaseInputActivity {
    /**
     * Launch source read from the key_source extra, defaulting to 2; the value 1 makes back
     * navigation open SplashActivity.
     */
    public int mSource;

    /**
     * Holder whose children switchBindState clears and refills.
     */
    public ViewGroup contentContainer;

    public LinearLayout ruleLayout;
    public TextView inviterNameView;

    public ImageView inviterAvatarView;

    public TextView inviteFriendView;
    public TextView codeTextView;
    public TextView useCodeView;

    /**
     * Code-entry view, rebound by initCodeViews each time a form layout is inflated and exposed
     * through the static accessors below.
     */
    public EditText inviteCodeEdit;

    public TextView confirmButton;

    @Override
    public int getLayoutXml() {
        return R.layout.activity_bind_invitation_container;
    }

    @Override
    public boolean needInitAssistService() {
        return true;
    }

    @Override
    public boolean usePageError() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = (ViewGroup) findViewById(R.id.content);
        setCenterTitle(R.string.bind_invitation);


        // Nothing loads here; loading waits for onServiceInitEnd, since loadInviter reads
        // mAssistService.
        mSource = getIntent().getIntExtra("key_source", 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 reloads the inviter only on RESULT_OK; any other result leaves the
        // page as it is.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                loadInviter();
            }
        }
    }

    /**
     * @param bound         是否已绑定
     * @param canBindAnswer 是否能绑定填写邀请码
     */
    public final void switchBindState(boolean bound, boolean canBindAnswer) {
        // Clearing first keeps only one layout in the container. Each branch then inflates with
        // attachToRoot true and looks up views through the activity, which finds them inside the
        // new content.
        contentContainer.removeAllViews();
        if (bound) {
            // Each branch sends the same exposure event name, told apart by type: 3 for the bound
            // layout, 1 for the form with an inviter area, 2 for the plain form.
            EventParams inputRouter = getInputRouter();
            inputRouter.put("e_name","输入邀请码页面曝光");
            inputRouter.withType(3);
            AnalyseUtils.sendClickEvent(inputRouter);

            LayoutInflater.from(mContext).inflate(R.layout.activity_bind_invitation_bind, contentContainer, true);
            // Inviter name and avatar views can only be bound after inflation; showInviter fills
            // them right after this call.
            initInviterViews();
            inviteFriendView = (TextView) findViewById(R.id.tvInviteFriend);
            inviteFriendView.setOnClickListener(v ->
                    WebViewInputActivity.start(mContext, "https://im.vendor.example/service/inputEditor/inviteFriend", getString(R.string.invite_friend), false));
        } else if (canBindAnswer) {
            EventParams inputRouter = getInputRouter();
            inputRouter.put("e_name","输入邀请码页面曝光");
            inputRouter.withType(1);
            AnalyseUtils.sendClickEvent(inputRouter);
            LayoutInflater.from(mContext).inflate(R.layout.activity_bind_invitation_unbind_find, contentContainer, true);
            codeTextView = (TextView) findViewById(R.id.tvCode);
            useCodeView = (TextView) findViewById(R.id.tvUseCode);
            codeTextView.setText("");
            useCodeView.setOnClickListener(v -> {
                WebViewInputActivity.start(mContext, "https://mp.vendor.example/hms/srf/ysxy.html", getResources().getString(R.string.private_policy), true);
            });
            // This branch binds both the code-entry and the inviter views, since its layout
            // carries both.
            initCodeViews();
            initInviterViews();
        } else {
            EventParams inputRouter = getInputRouter();
            inputRouter.put("e_name","输入邀请码页面曝光");
            inputRouter.withType(2);
            AnalyseUtils.sendClickEvent(inputRouter);
            LayoutInflater.from(mContext).inflate(R.layout.activity_bind_invitation_unbind_unfind, contentContainer, true);
            initCodeViews();
        }

        // Every layout variant must contain llRule, because it is looked up after all three
        // branches.
        ruleLayout = (LinearLayout) findViewById(R.id.llRule);
        ruleLayout.setOnClickListener(v -> {
            WebViewInputActivity.start(mContext, "http://mp.vendor.example/hms/srf/tqsm.html", getResources().getString(R.string.invitation_award_rule), true);
        });
    }

    /**
     * These static accessors hand the activity's event router, request method, service flag,
     * assist service, context and code views to callers that hold only an activity reference.
     * Several of them return the same field.
     */
    public static EventParams inputRouterOf(BindInviterActivity activity) {
        return activity.getInputRouter();
    }

    public static void sendRequest(BindInviterActivity activity, Class clazz, Object params) {
        activity.requestHttp(clazz, params);
    }

    public static boolean isServiceInitEnd(BindInviterActivity activity) {
        return activity.mIsServiceInitEnd;
    }

    public static AssistServiceProxy assistServiceOf(BindInviterActivity activity) {
        return activity.mAssistService;
    }

    public static AssistServiceProxy getAssistService(BindInviterActivity activity) {
        return activity.mAssistService;
    }

    public static AppCompatActivity contextOf(BindInviterActivity activity) {
        return activity.mContext;
    }

    public static AppCompatActivity hostContextOf(BindInviterActivity activity) {
        return activity.mContext;
    }

    public static AppCompatActivity pageContextOf(BindInviterActivity activity) {
        return activity.mContext;
    }

    public static EditText inviteCodeEditOf(BindInviterActivity activity) {
        return activity.inviteCodeEdit;
    }

    public static TextView confirmButtonOf(BindInviterActivity activity) {
        return activity.confirmButton;
    }

    /**
     * Clears the name text; the avatar is left for showInviter to load.
     */
    public final void initInviterViews() {
        inviterNameView = (TextView) findViewById(R.id.tvName);
        inviterAvatarView = (ImageView) findViewById(R.id.ivInviterHead);

        inviterNameView.setText("");
    }

    public final void initCodeViews() {
        inviteCodeEdit = (EditText) findViewById(R.id.etCode);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        // Resets the code and starts with confirm disabled. Input changes go to a CodeTextWatcher
        // and confirm clicks to a BindInviterChoiceDialog, both built with this activity.
        inviteCodeEdit.setText("");
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new BindInviterChoiceDialog(this));
        inviteCodeEdit.addTextChangedListener(new CodeTextWatcher(this));
    }

    public final void showInviter(UserInfo userInfo) {
        // The bound layout is inflated first so inviterNameView and inviterAvatarView point at its
        // views before they are filled; the avatar falls back to default_user_icon.
        switchBindState(true, false);

        inviterNameView.setText(userInfo.getUserName());
        CommonUtils.loadImage(mContext, inviterAvatarView, userInfo.getAvatar(), R.drawable.default_user_icon);
    }

    public final void loadInviter() {
        // With no login info or an anonymous login, the plain form is shown and no request is
        // sent.
        if (mAssistService.getLoginInfo() == null || mAssistService.getLoginInfo().isAnonLogin()) {
            switchBindState(false, false);
            return;
        }
        // A cached inviter is shown directly. Otherwise a loading dialog opens and
        // GetInviterRequest goes out; onHttpResult closes the dialog.
        if (mAssistService.getInviterInfo() == null) {
            showLoadingDialog();
            requestHttp(GetInviterRequest.class);
        } else {
            showInviter(mAssistService.getInviterInfo());
        }
    }



    @Override
    public void onServiceInitEnd() {
        // The flag is set before loading so isServiceInitEnd already reports true to anything the
        // load triggers.
        mIsServiceInitEnd = true;
        loadInviter();
    }

    @Override
    public void onHttpResult(ApiResponse response, Class clazz) {
        // For a bind request, result code 220328 is checked before success and opens
        // RegisterTimeNoticeDialog, whose dismiss and positive button both call dismissDialog. A
        // null response or a failure shows a toast; a failure appends the server message after a
        // full-width comma.
        if (clazz == BindInviterRequest.class) {
            String errorMsg;
            if (response == null) {
                errorMsg = mContext.getString(R.string.bind_inviter_fail_text) + mContext.getString(R.string.general_load_fail_suffix);
                showToast(errorMsg);
            } else {
                if (response.code == 220328) {
                    RegisterTimeNoticeDialog dialog = new RegisterTimeNoticeDialog(mContext);
                    dialog.setOnDismissListener(dialog1 -> dismissDialog());
                    dialog.setPositiveListener((dialog1, which) -> dismissDialog());
                    showDialog(dialog);
                } else if (response.success) {
                    BindInviterResponse bindInviterResponse = (BindInviterResponse) response.data;
                    // A success without user info is treated as a failure and only shows a toast.
                    if (bindInviterResponse != null && bindInviterResponse.getUserInfo() != null) {
                        showInviter(bindInviterResponse.getUserInfo());
                        // Caching the inviter lets later loadInviter calls show it without a
                        // request.
                        mAssistService.saveInviterInfo(bindInviterResponse.getUserInfo());
                    } else {
                        showToast(R.string.bind_inviter_fail_text);
                    }
                } else {
                    errorMsg = mContext.getString(R.string.bind_inviter_fail_text) + "，" + response.message;
                    showToast(errorMsg);
                }
            }
        } else if (clazz == GetInviterRequest.class) {
            // Fetch results use the page error view instead of toasts. A null response, a success
            // without user info and other failures show it with a hint, while a success with user
            // info and code 220326 hide it.
            if (response == null) {
                setPageErrorVisibility(View.VISIBLE);
                String errorMsg = mContext.getString(R.string.general_load_fail_text) + mContext.getString(R.string.general_load_fail_suffix);
                setErrorHint(errorMsg);
            } else {
                if (response.success) {
                    GetInviterResponse inviterResponse = (GetInviterResponse) response.data;
                    if (inviterResponse != null && inviterResponse.getUserInfo() != null) {
                        setPageErrorVisibility(View.GONE);
                        showInviter(inviterResponse.getUserInfo());
                        mAssistService.saveInviterInfo(inviterResponse.getUserInfo());
                    } else {
                        setPageErrorVisibility(View.VISIBLE);
                        setErrorHint(R.string.general_load_fail_text);
                    }

                } else {
                    if (response.code == 220326) { // 没有绑定邀请码
                        // The plain form is shown so the user can enter a code.
                        switchBindState(false, false);
                        setPageErrorVisibility(View.GONE);
                    } else {
                        setPageErrorVisibility(View.VISIBLE);
                        String errorMsg = mContext.getResources().getString(R.string.general_load_fail_text2) + response.message;
                        setErrorHint(errorMsg);
                    }
                }
            }
        }

        // Runs for every result class, closing the loading dialog that loadInviter opens before a
        // fetch.
        dismissLoadingDialog();

    }

    public final EventParams getInputRouter() {
        // A new EventParams per call keeps the e_name and type set by each switchBindState branch
        // from carrying into other events. Every event gets the same router value as the Label
        // annotation.
        EventParams settingRouter = new EventParams();
        settingRouter.put("router", "settings/bindinviter");

        return settingRouter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // SplashActivity is started after the default back handling, and only when the activity
        // was launched with source 1.
        if (mSource == 1) {
            SplashActivity.start(this);
        }
    }
}
