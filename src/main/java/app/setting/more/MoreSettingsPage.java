/*
 * Runs the "more" settings tab: it inflates one layout, fills a MenuListView with menu items, and
 * keeps the account header, coin counters and invitation code in step with the login held by the
 * assist service proxy. The constructor acquires two services from ServiceRegistry and registers
 * the page as their listener. Once both report connected, onConnected creates loginPresenter,
 * points its callback at responseHandler and loads the stored login. Later taps send requests
 * through loginPresenter, and responseHandler routes each reply by its type to a UI update. The
 * field loginResponse is the shared state that decides which views show and whether WeChat actions
 * bind or log in. All dialogs pass through showDialog, so only one is open at a time.
 */
package app.setting.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.ime.install.ImeServiceClient;
import app.dict.ImeUtils;
import app.assist.bridge.AssistServiceProxy;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.net.request.ApiResponse;
import app.ime.manager.ActivityHost;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.common.util.CommonUtils;
import app.tab.contract.TabPage;
import app.tab.contract.TabTitleData;
import app.dialog.LoadingDialog;
import app.page.contract.PageMarker;
import ui.menu.ArrowMenuItem;
import ui.menu.BaseMenuItem;
import ui.menu.CheckMenuItem;
import ui.menu.WechatBindMenuItem;
import app.update.UpdateConfirmListener;
import app.update.UpdateController;
import app.wechat.WeChatAuth;
import app.share.ShareDialog;
import app.share.ShareAdapter.ShareCallback;
import app.share.ShareManager.ShareBuilder;
import app.common.UiUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.myinfo.PersonalInfoResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.myinfo.PersonalInfoResponseInfo;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.account.BindPhoneActivity;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.tab.more.menu.MenuListView;
import com.valsaro.inputmethod.setting.view.wallet.MyWalletActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

/**
 * Besides being a tab page, the object serves as its own click listener for the header shortcuts,
 * the share callback handed to ShareDialog, and the confirm listener and dialog host given to
 * UpdateController.
 */
public class MoreSettingsPage implements TabPage, ActivityHost, ConnectionListener, ShareCallback, View.OnClickListener, UpdateConfirmListener {
    public static final String logTag = "z";
    public Activity activity;
    public LinearLayout rootView;
    public MenuListView menuList;
    /**
     * Stays null until onConnected runs with both services connected. Every request is sent by
     * casting it to RemoteRequest, and replies arrive in responseHandler.
     */
    public OperationClient loginPresenter;
    public final View loginParentView;
    public final ImageView avatarView;
    public final TextView nicknameView;
    public final TextView loginStatusView;
    public Button loginButton;
    /**
     * A null value means no stored login. A non-null anonymous login counts as logged out for
     * logout, bind and unbind purposes, but its user name is still shown.
     */
    public LoginResponse loginResponse;
    public ImeServiceClient configManager;
    public AssistServiceProxy accountManager;
    public TextView invitationCodeView;
    public TextView copyCodeView;
    public TextView invitationCodeHintView;
    public TextView todayCoinView;
    public TextView totalCoinView;
    public ImageView walletIconView;
    public ImageView invitationIconView;
    public WechatBindMenuItem wechatItem;
    public CheckMenuItem clipboardItem;
    /**
     * Holds whichever dialog showDialog opened last: loading dialogs, confirm dialogs or ones
     * passed in by UpdateController. It is not only a progress dialog.
     */
    public Dialog progressDialog;
    public UpdateController updateChecker;

    /**
     * Set once in destroy. After that, showDialog refuses to open anything.
     */
    public boolean destroyed;

    public MoreSettingsPage(Activity hostActivity, PageMarker container) {
        activity = hostActivity;
        // Inflated with a null parent, so the returned tree is not attached here. The host gets it
        // later through getView.
        rootView = (LinearLayout) LayoutInflater.from(hostActivity).inflate(R.layout.setting_more, null);
        menuList = (MenuListView) rootView.findViewById(R.id.more_setting_list);
        loginParentView = rootView.findViewById(R.id.login_parent);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_setting_head);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_setting_nickname);
        loginStatusView = (TextView) rootView.findViewById(R.id.login_status);
        loginButton = (Button) rootView.findViewById(R.id.bt_login);
        invitationCodeView = (TextView) rootView.findViewById(R.id.tvInvitationCode);
        copyCodeView = (TextView) rootView.findViewById(R.id.tvCopyCode);
        invitationCodeHintView = (TextView) rootView.findViewById(R.id.tvInvitationCodeHint);
        todayCoinView = (TextView) rootView.findViewById(R.id.tvTodayCoin);
        totalCoinView = (TextView) rootView.findViewById(R.id.tvTotalCoin);
        walletIconView = (ImageView) rootView.findViewById(R.id.vConvertIcon);
        invitationIconView = (ImageView) rootView.findViewById(R.id.vInvitationIcon);
        // The controller is handed this page as both confirmCallback and dialogHost. Its dialogs
        // therefore go through showDialog, and a confirm ends up in onConfirm.
        updateChecker = new UpdateController(activity, null);
        UpdateController controller = updateChecker;
        controller.confirmCallback = this;
        controller.dialogHost = this;
        // 48: assist service, 16: ime config service
        accountManager = (AssistServiceProxy) ServiceRegistry.acquire(activity, 48);
        configManager = (ImeServiceClient) ServiceRegistry.acquire(activity, 16);
        // onConnected may be called as each service connects. It does nothing until both report
        // isConnected.
        accountManager.addListener(this);
        configManager.addListener(this);
        // A null code takes the empty-code path, so the code view starts as the placeholder and
        // the copy view is hidden.
        setInvitationCode((String) null);

        wechatItem = new WechatBindMenuItem();
        WechatBindMenuItem bindItem = wechatItem;
        bindItem.userData = new WechatStatusProvider(this);
        // For a non-anonymous login, the user first sees a confirm dialog whose positive action
        // depends on isWechatBound: unbound starts WeChat auth in order to bind, bound sends an
        // unbind request. With no login or an anonymous one, WeChat auth starts at once and its
        // result comes back through onResultIntent as a login.
        bindItem.clickListener = view -> {
            if (loginResponse != null && !loginResponse.isAnonLogin()) {
                DialogInterface.OnClickListener positive;
                DialogInterface.OnClickListener negative;
                String title;
                String message;
                if (!isWechatBound()) {
                    positive = (dialog, which) -> {
                        dialog.dismiss();
                        // A false return from WeChatAuth.login leads to the install-WeChat toast.
                        // The auth result itself is handled in onResultIntent.
                        if (!WeChatAuth.login(activity, SettingsMainActivity.class)) {
                            Toast.makeText(activity, R.string.please_install_wechat, Toast.LENGTH_LONG).show();
                        }
                    };
                    negative = (dialog, which) -> dialog.dismiss();
                    title = "请确认是否绑定微信？";
                    message = "绑定后可轻松同步多账号数据";
                } else {
                    positive = (dialog, which) -> {
                        dialog.dismiss();
                        // This loading dialog replaces the confirm dialog. The unbind branch of
                        // responseHandler dismisses it when the reply arrives.
                        showProgressDialog("正在解绑", true);
                        ((RemoteRequest) loginPresenter).requestUnbindUser(2);
                    };
                    negative = (dialog, which) -> dialog.dismiss();
                    title = "确认解绑";
                    message = "解绑微信后将无法继续使用它登录输入法";
                }
                // showDialog first closes any dialog that is already open, so only this confirm
                // dialog remains.
                showDialog(UiUtils.createConfirmDialog(activity, title, message, "确定", positive, "取消", negative));
            } else if (!WeChatAuth.login(activity, SettingsMainActivity.class)) {
                showToastTip(R.string.please_install_wechat);
            }
        };
        // The listener is kept on the item's clickListener field in any case. It is attached to
        // the item view here only when that view already exists.
        ViewGroup bindView = bindItem.itemView;
        if (bindView != null) {
            bindView.setOnClickListener(bindItem.clickListener);
        }
        bindItem.iconResId = R.drawable.ic_set_wechat;
        bindItem.titleResId = R.string.setting_wechat_id;
        menuList.addItem(wechatItem);

        BaseMenuItem replyItem = new ArrowMenuItem();
        replyItem.iconResId = R.drawable.ic_set_reply;
        replyItem.clickListener = new LorbeNexClickListener(this);
        ViewGroup replyView = replyItem.itemView;
        if (replyView != null) {
            replyView.setOnClickListener(replyItem.clickListener);
        }
        replyItem.titleResId = R.string.setting_frequent_reply;
        menuList.addItem(replyItem);

        clipboardItem = new CheckMenuItem();
        BaseMenuItem clipboard = clipboardItem;
        clipboard.iconResId = R.drawable.ic_set_copy;
        clipboard.titleResId = R.string.clipboard_title;
        // This reads the switch state now, while configManager may not be connected yet.
        // onConnected calls it again once both services are up, so the checkbox reflects the
        // stored value.
        setupClipboardSwitch();
        menuList.addItem(clipboardItem);

        BaseMenuItem pasteItem = new ArrowMenuItem();
        pasteItem.iconResId = R.drawable.ic_set_share;
        pasteItem.titleResId = R.string.setting_sign_for_paste;
        pasteItem.clickListener = new SignPasteClickListener(this);
        ViewGroup pasteView = pasteItem.itemView;
        if (pasteView != null) {
            pasteView.setOnClickListener(pasteItem.clickListener);
        }
        menuList.addItem(pasteItem);

        BaseMenuItem imeItem = new ArrowMenuItem();
        imeItem.iconResId = R.drawable.ic_set_input;
        imeItem.titleResId = R.string.ime_setting_title;
        imeItem.clickListener = new InputSettingsClickListener(this);
        ViewGroup imeView = imeItem.itemView;
        if (imeView != null) {
            imeView.setOnClickListener(imeItem.clickListener);
        }
        menuList.addItem(imeItem, true);

        BaseMenuItem invitationItem = new ArrowMenuItem();
        invitationItem.iconResId = R.drawable.ic_set_bind_invitation;
        invitationItem.titleResId = R.string.bind_invitation;
        invitationItem.clickListener = new InviteCodeClickListener(this);
        ViewGroup invitationView = invitationItem.itemView;
        if (invitationView != null) {
            invitationView.setOnClickListener(invitationItem.clickListener);
        }
        menuList.addItem(invitationItem, true);

        BaseMenuItem shareItem = new ArrowMenuItem();
        shareItem.iconResId = R.drawable.ic_set_share;
        shareItem.titleResId = R.string.setting_recommend;
        shareItem.clickListener = new ShareClickListener(this);
        ViewGroup shareView = shareItem.itemView;
        if (shareView != null) {
            shareView.setOnClickListener(shareItem.clickListener);
        }
        menuList.addItem(shareItem);

        BaseMenuItem feedbackItem = new ArrowMenuItem();
        feedbackItem.iconResId = R.drawable.ic_set_suggestion;
        feedbackItem.titleResId = R.string.setting_suggestion_feedback;
        feedbackItem.clickListener = new FeedbackClickListener(this);
        ViewGroup feedbackView = feedbackItem.itemView;
        if (feedbackView != null) {
            feedbackView.setOnClickListener(feedbackItem.clickListener);
        }
        menuList.addItem(feedbackItem);

        BaseMenuItem updateItem = new ArrowMenuItem();
        updateItem.iconResId = R.drawable.ic_set_update;
        updateItem.titleResId = R.string.setting_check_update;
        updateItem.clickListener = new CheckUpdateClickListener(this);
        ViewGroup updateView = updateItem.itemView;
        if (updateView != null) {
            updateView.setOnClickListener(updateItem.clickListener);
        }
        menuList.addItem(updateItem);

        BaseMenuItem aboutItem = new ArrowMenuItem();
        aboutItem.iconResId = R.drawable.ic_set_about;
        aboutItem.titleResId = R.string.setting_about;
        aboutItem.clickListener = new AboutClickListener(this);
        ViewGroup aboutView = aboutItem.itemView;
        if (aboutView != null) {
            aboutView.setOnClickListener(aboutItem.clickListener);
        }
        menuList.addItem(aboutItem, true);

        // Refreshes the list once, after every item has been added.
        menuList.notifyDataChanged();
        // Puts the coin counters into their placeholder state until a personal-info reply fills
        // them.
        resetCoinViews();
        // The login button doubles as the logout button. It is visible only for a non-anonymous
        // login, as set in bindLoginResponse.
        loginButton.setOnClickListener(new ConfirmLogoutClickListener(this));
        copyCodeView.setOnClickListener(new CopyCodeClickListener(this));
        // Each shortcut has both an icon view and a text view routed to onClick. Tapping either
        // one triggers the same action.
        rootView.findViewById(R.id.vWalletIcon).setOnClickListener(this);
        rootView.findViewById(R.id.tvWalletIcon).setOnClickListener(this);
        rootView.findViewById(R.id.vInvitation).setOnClickListener(this);
        rootView.findViewById(R.id.tvInvitation).setOnClickListener(this);
        rootView.findViewById(R.id.vEarnBook).setOnClickListener(this);
        rootView.findViewById(R.id.tvEarnBook).setOnClickListener(this);
        rootView.findViewById(R.id.vService).setOnClickListener(this);
        rootView.findViewById(R.id.tvService).setOnClickListener(this);
        walletIconView.setOnClickListener(this);
        invitationIconView.setOnClickListener(this);

        // place both icons in the middle of a quarter of the screen width
        int columnWidth = (activity.getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(activity, 24)) / 4;
        ViewGroup.MarginLayoutParams invitationParams = (ViewGroup.MarginLayoutParams) invitationIconView.getLayoutParams();
        // Worked example: a 1080 px wide screen at density 3 gives (1080 - 72) / 4 = 252 px per
        // column and halfColumn = 126. Each icon then gets a left margin of 18 + 126 = 144 px.
        int halfColumn = columnWidth / 2;
        invitationParams.leftMargin = UiUtils.dpToPx(activity, 6) + halfColumn;
        invitationIconView.setLayoutParams(invitationParams);
        ViewGroup.MarginLayoutParams walletParams = (ViewGroup.MarginLayoutParams) walletIconView.getLayoutParams();
        walletParams.leftMargin = UiUtils.dpToPx(activity, 6) + halfColumn;
        walletIconView.setLayoutParams(walletParams);
    }

    /**
     * True only for a non-anonymous login whose member carries WeChat info. Any missing link in
     * the chain yields false, including no login at all.
     */
    public final boolean isWechatBound() {
        if (loginResponse == null || loginResponse.isAnonLogin() || loginResponse.getUserMember() == null || loginResponse.getUserMember().getWechatInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * Re-reads the stored login from the assist proxy and redraws the header from it. It is called
     * after both services connect, on a new intent, and after a successful anonymous login.
     */
    public final void loadLoginInfo() {
        loginResponse = null;
        loginResponse = accountManager.getLoginInfo();
        Logger.info(logTag, "loginInfo=" + UiUtils.toJsonString(loginResponse));
        if (loginResponse == null) {
            showLoggedOutState();
        } else {
            bindLoginResponse(loginResponse);
        }
    }

    /**
     * Expects getUserMember and getUserInfo to be non-null. An anonymous login keeps the name but
     * shows the login hint, makes the header open the login page and hides the logout button. The
     * personal-info request sent through refreshUserInfo later fills the coins and invitation
     * code.
     */
    public final void bindLoginResponse(LoginResponse response) {
        nicknameView.setText(response.getUserMember().getUserInfo().getUserName());
        nicknameView.setVisibility(View.VISIBLE);

        if (response.isAnonLogin()) {
            showInvitationCodeHint();
            loginStatusView.setVisibility(View.VISIBLE);
            loginParentView.setOnClickListener(v -> openLoginPage());
            loginButton.setVisibility(View.GONE);
        } else {
            loginParentView.setOnClickListener(null);
            loginStatusView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
        refreshUserInfo();
        CommonUtils.loadImage(activity, avatarView, response.getUserMember().getUserInfo().getAvatar(), R.drawable.default_user_icon);
        menuList.notifyDataChanged();
    }

    /**
     * Sends a personal-info request only when the proxy is connected, a session string is stored
     * and the presenter exists. Otherwise nothing happens and the views keep their current values.
     */
    public final void refreshUserInfo() {
        if (accountManager != null && accountManager.isConnected() && !TextUtils.isEmpty(accountManager.getLoginSession())) {
            if (loginPresenter != null) {
                ((RemoteRequest) loginPresenter).requestPersonalInfo();
            }
        }
    }

    /**
     * Copies whatever text the code view currently shows. The copy view is hidden whenever that
     * text is a placeholder or the hint, so only a real code is offered for copying.
     */
    public static void copyInvitationCode(MoreSettingsPage page) {
        ClipboardManager cmb = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", page.invitationCodeView.getText()));
        Toast.makeText(page.activity, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * All three views are made visible first, and the empty case then hides the copy view again.
     * For example, null or "" shows "- -" with no copy option, while "AB12" shows that code with
     * the copy option visible.
     */
    public final void setInvitationCode(String code) {
        invitationCodeHintView.setVisibility(View.VISIBLE);
        invitationCodeView.setVisibility(View.VISIBLE);
        copyCodeView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(code)) {
            copyCodeView.setVisibility(View.GONE);
            code = "- -";
        }
        invitationCodeView.setText(code);
    }

    public final void setupClipboardSwitch() {
        if (clipboardItem != null && configManager != null) {
            // 20519: clipboard switch setting
            clipboardItem.setChecked(configManager.getBooleanValue(20519));
            // Each toggle shows a toast and writes the new state straight back to the config
            // service under the same key that was read.
            clipboardItem.checkedListener = (checkbox, isChecked) -> {
                String status = isChecked ? "粘贴功能已开启" : "粘贴功能已关闭";
                Toast.makeText(activity, status, Toast.LENGTH_LONG).show();
                configManager.setBooleanValue(20519, isChecked);
            };
        }
    }

    /**
     * The selection made in the dialog comes back through onSelect. That sends a share-info
     * request, and the share branch of responseHandler performs the actual share.
     */
    public static void shareApp(MoreSettingsPage page) {
        EventParams params = page.createRouteParams();
        params.put("e_name", "设置界面_分享按钮点击");
        AnalyseUtils.sendClickEvent(params);
        ShareDialog dialog = new ShareDialog();
        dialog.columns = 2;
        dialog.show(page.activity, "weixin_timeline", page);
    }

    /**
     * The analytics event is sent before the login check, so refused attempts are counted as well.
     * No login, or an anonymous one, gets a toast instead of the confirm dialog.
     */
    public static void confirmLogout(MoreSettingsPage page) {
        EventParams params = page.createRouteParams();
        params.put("e_name", "设置界面_退出登录");
        AnalyseUtils.sendClickEvent(params);
        if (page.loginResponse == null || page.loginResponse.isAnonLogin()) {
            Toast.makeText(page.activity, "未登录，无法退出登录", Toast.LENGTH_LONG).show();
            return;
        }
        Dialog dialog = UiUtils.createConfirmDialog(page.activity,
                "确认退出？",
                "退出后，将无法享有店主权益",
                "退出",
                (dialogInterface, which) -> page.onLogoutConfirmed(dialogInterface, which),
                "取消",
                (dialogInterface, which) -> dialogInterface.dismiss());
        page.showDialog(dialog);
    }

    /**
     * The logout reply is routed in responseHandler to handleLogoutResult, which also closes the
     * loading dialog opened here.
     */
    public void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventParams params = createRouteParams();
        params.put("e_name", "设置界面_登录");
        AnalyseUtils.sendClickEvent(params);
        showProgressDialog("正在退出", true);
        AnalyseUtils.getSdkVersion();
        ((RemoteRequest) loginPresenter).requestLogout();
    }

    /**
     * Only a successful reply clears the page's login and the stored login, session and inviter
     * info, then resets the coins and header. A null or failed reply keeps all of that state and
     * only shows a failure toast.
     */
    public final void handleLogoutResult(CommonResponseInfo info) {
        dismissDialog();
        if (info != null && info.success) {
            EventParams params = createRouteParams();
            params.put("e_name", "设置界面_退出登录成功");
            AnalyseUtils.sendClickEvent(params);
            Toast.makeText(activity, "退出登录成功", Toast.LENGTH_LONG).show();
            loginResponse = null;
            accountManager.saveLoginInfo((LoginResponse) null);
            accountManager.saveLoginSession((String) null);
            accountManager.saveInviterInfo((UserInfo) null);
            menuList.notifyDataChanged();
            resetCoinViews();
            showLoggedOutState();
            return;
        }
        Toast.makeText(activity, "退出登录失败", Toast.LENGTH_LONG).show();
    }

    /**
     * Every analytics event from this page carries the same router value. Callers add their own
     * e_name to it.
     */
    public final EventParams createRouteParams() {
        EventParams params = new EventParams();
        params.put("router", "settings/more");
        return params;
    }

    public final void openLoginPage() {
        EventParams params1 = createRouteParams();
        params1.put("e_name", "设置界面_登录");
        AnalyseUtils.sendClickEvent(params1);
        LoginInputActivity.startWithFlags(activity, 2, true);
    }

    /**
     * The loading dialog stays open until something calls dismissDialog. The controller holds this
     * page as dialog host, so any dialog it shows through showDialog replaces the loading one.
     */
    public static void checkUpdate(MoreSettingsPage page) {
        page.showProgressDialog("正在检查更新", true);
        page.updateChecker.checkUpdate(true, false, false);
    }

    /**
     * These static accessors expose page state and helpers to code that holds only a page
     * reference.
     */
    public static Activity getActivity(MoreSettingsPage page) {
        return page.activity;
    }

    public static LoginResponse getLoginResponse(MoreSettingsPage page) {
        return page.loginResponse;
    }

    public static boolean isWechatBound(MoreSettingsPage page) {
        return page.isWechatBound();
    }

    public static EventParams getRouteParams(MoreSettingsPage page) {
        return page.createRouteParams();
    }

    @Override
    public void destroy() {
        // The flag is set first so that no new dialog can open during teardown. Detaching
        // responseHandler stops replies that arrive later from touching views of a destroyed page.
        destroyed = true;
        dismissDialog();
        ServiceRegistry.release(activity, 16, false);
        configManager.removeListener(this);
        accountManager.removeListener(this);
        if (loginPresenter != null) {
            ((RemoteRequest) loginPresenter).detach(responseHandler);
        }
        ServiceRegistry.release(activity, 48, false);
    }

    @Override
    public void dismissDialog() {
        // Safe to call with no dialog or with one that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public TabTitleData getTitleData() {
        return new MoreTabTitle(this);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getViewType() {
        return 1920;
    }

    /**
     * Used at construction and after a successful logout. The icons are cleared until a
     * personal-info reply loads new ones.
     */
    public final void resetCoinViews() {
        todayCoinView.setText("- -");
        totalCoinView.setText("- -");
        walletIconView.setImageDrawable(null);
        invitationIconView.setImageDrawable(null);
    }

    /**
     * Shows the header for a user with no login: default avatar, no name, a tap opens the login
     * page, and no logout button.
     */
    public final void showLoggedOutState() {
        loginStatusView.setVisibility(View.VISIBLE);
        nicknameView.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.default_user_icon);
        loginParentView.setOnClickListener(v -> openLoginPage());
        loginButton.setVisibility(View.GONE);
        menuList.notifyDataChanged();
        showInvitationCodeHint();
    }

    /**
     * Reuses the code view to show a hint string. The label and copy views are hidden so the hint
     * cannot be copied.
     */
    public final void showInvitationCodeHint() {
        invitationCodeHintView.setVisibility(View.GONE);
        invitationCodeView.setVisibility(View.VISIBLE);
        copyCodeView.setVisibility(View.GONE);
        invitationCodeView.setText(R.string.show_invitation_code_hint);
    }

    @Override
    public void launchActivity(Intent intent) {
    }

    @Override
    public void launchActivity(Intent intent, Runnable failAction) {
    }

    @Override
    public void onClick(View v) {
        String url = "";
        String title = "";
        // Several view ids share one case, so an icon and its text label trigger the same action.
        // Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.vEarnBook:
            case R.id.tvEarnBook:
                EventParams params = createRouteParams();
                params.put("e_name", "APP赚钱tab_赚钱攻略按钮点击");
                AnalyseUtils.sendClickEvent(params);
                url = "https://mp.vendor.example/hms/srf/zqmj.html";
                title = "赚钱秘籍";
                WebViewInputActivity.start(activity, url, title, true);
                break;
            case R.id.vInvitation:
            case R.id.tvInvitation:
            case R.id.vInvitationIcon:
                EventParams params2 = createRouteParams();
                params2.put("e_name", "APP设置tab_邀请好友按钮点击");
                AnalyseUtils.sendClickEvent(params2);
                url = "https://im.vendor.example/service/inputEditor/inviteFriend";
                title = activity.getString(R.string.invite_friend);
                WebViewInputActivity.start(activity, url, title, true);
                break;
            case R.id.vService:
            case R.id.tvService:
                EventParams params3 = createRouteParams();
                params3.put("e_name", "APP赚钱tab_客服咨询按钮点击");
                AnalyseUtils.sendClickEvent(params3);
                url = "https://mp.vendor.example/hms/srf/QA.html";
                title = "常见问题";
                WebViewInputActivity.start(activity, url, title, true);
                break;
            // vConvertIcon is the id looked up for walletIconView, so tapping the loaded wallet
            // icon also opens the wallet.
            case R.id.vWalletIcon:
            case R.id.tvWalletIcon:
            case R.id.vConvertIcon:
                EventParams params4 = createRouteParams();
                params4.put("e_name", "APP设置tab_我的钱包按钮点击");
                AnalyseUtils.sendClickEvent(params4);
                ImeUtils.launchActivity(activity, MyWalletActivity.class);
                break;
        }

    }

    @Override
    public void onConnected() {
        // This can be called per service connection, so it waits until both report connected
        // before doing any work.
        if (configManager.isConnected() && accountManager.isConnected()) {
            setupClipboardSwitch();
            // The callback must be set before loadLoginInfo. That call can reach refreshUserInfo,
            // whose personal-info reply would otherwise have no handler.
            loginPresenter = accountManager.createCallbackRegistry();
            if (loginPresenter != null) {
                ((RemoteRequest) loginPresenter).callback = responseHandler;
            }
            loadLoginInfo();
            // Sent after the login is loaded and only when the presenter exists. Any reply type
            // without a case is logged by the default branch.
            if (loginPresenter != null) {
                ((RemoteRequest) loginPresenter).requestCoinTasks();
            }
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The login is reloaded only when the proxy is connected. The list is refreshed either
        // way, so items such as the WeChat entry redraw from current state.
        if (accountManager != null && accountManager.isConnected()) {
            loadLoginInfo();
        }
        menuList.notifyDataChanged();
    }

    // dispatches finished requests by their type
    public ResultListener responseHandler = (requestId, response, errorCode) -> {
        switch (errorCode) {
            case 7: {
                ApiResponse shareResponse = (ShareResponseInfo) response;
                dismissDialog();
                // The loading dialog from onSelect is closed before the reply is checked. Any
                // missing or failed part ends with a failure toast.
                if (shareResponse == null || !shareResponse.success || shareResponse.data == null) {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                    return;
                }
                ShareInfo shareInfo = (ShareInfo) shareResponse.data;
                // This converts the server share type to the chat type used by the share API.
                // onSelect applies reverseMapChatType in the opposite direction.
                int shareType = CommonUtils.mapChatType(shareInfo.getShareType());
                CommonUtils.createApiHandler(shareType).setListener(new SettingTabCallback(MoreSettingsPage.this));

                ShareBuilder builder = new ShareBuilder();
                String desc = shareInfo.getShareDesc();
                String url = shareInfo.getShareLink();
                String title = shareInfo.getShareTitle();
                String shareImage = shareInfo.getShareImageUrl();
                boolean hideShared = true;
                // Worked cases: shareWay 2 keeps the image URL and sets hideShare to true;
                // shareWay 1 switches to the share icon and sets hideShare to false; any other
                // value keeps the image URL with hideShare false.
                if (shareInfo.getShareWay() != 2) {
                    if (shareInfo.getShareWay() == 1) {
                        shareImage = shareInfo.getShareIcon();
                    }
                    hideShared = false;
                }
                final Activity activity = MoreSettingsPage.this.activity;
                builder.title = title;
                builder.description = desc;
                builder.linkUrl = url;
                builder.imageUrl = shareImage;
                builder.hideShare = hideShared;
                builder.build().share(activity, shareType, 0, null);
                break;
            }
            case 9: {
                ApiResponse anonLoginResponse = (LoginResponseInfo) response;
                Logger.info(logTag, "doAnonLoginResult: result = " + UiUtils.toJsonString(anonLoginResponse));
                // A successful anonymous login only reloads the stored login. The header is then
                // redrawn from whatever the proxy now holds.
                if (anonLoginResponse != null && anonLoginResponse.success) {
                    loadLoginInfo();
                }
                break;
            }
            case 13: {
                ApiResponse personalInfoResponse = (PersonalInfoResponseInfo) response;
                Logger.info(logTag, "doGetPersonalInfoResult: result = " + UiUtils.toJsonString(personalInfoResponse));
                dismissDialog();
                if (personalInfoResponse != null && personalInfoResponse.success) {
                    PersonalInfoResponse info = (PersonalInfoResponse) personalInfoResponse.data;
                    // The views are updated only while this page still has a login, so a reply
                    // that arrives after logout leaves the placeholders alone. Anonymous users get
                    // the hint instead of a code.
                    if (info != null && info.getUserMember() != null && info.getUserMember().getUserInfo() != null && loginResponse != null) {
                        todayCoinView.setText(info.getTodayCoinAmount());
                        totalCoinView.setText(info.getTotalCoinAmount());
                        CommonUtils.loadImage(activity, walletIconView, info.getWalletIconUrl());
                        CommonUtils.loadImage(activity, invitationIconView, info.getInvitationIconUrl());
                        if (loginResponse.isAnonLogin()) {
                            showInvitationCodeHint();
                        } else {
                            setInvitationCode(info.getUserMember().getUserInfo().getInvitationCode());
                        }
                    }
                }
                break;
            }
            case 3:
                handleLogoutResult((CommonResponseInfo) response);
                break;
            // A successful bind copies only the returned WeChat info into the current login and
            // persists it, so the session and other member data stay as they were.
            case 4: {
                ApiResponse logoutResponse = (LoginResponseInfo) response;
                dismissDialog();
                if (logoutResponse == null || !logoutResponse.success) {
                    showToastTip("绑定失败, " + (logoutResponse == null ? "" : logoutResponse.message));
                } else {
                    LoginResponse newLogin = (LoginResponse) logoutResponse.data;
                    if (newLogin != null && newLogin.getUserMember() != null && newLogin.getUserMember().getWechatInfo() != null) {
                        loginResponse.getUserMember().setWechatInfo(newLogin.getUserMember().getWechatInfo());
                        accountManager.saveLoginInfo(loginResponse);
                        menuList.notifyDataChanged();
                        Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "绑定失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // A successful unbind clears the WeChat info on the current login and stores it, so
            // isWechatBound returns false afterwards.
            case 5: {
                ApiResponse commonResponse = (CommonResponseInfo) response;
                dismissDialog();
                if (commonResponse != null && commonResponse.success) {
                    loginResponse.getUserMember().setWechatInfo(null);
                    accountManager.saveLoginInfo(loginResponse);
                    menuList.notifyDataChanged();
                    Toast.makeText(activity, "解绑成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "解绑失败", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // The local variable shadows the field, so the field is reached through this. There
            // are three outcomes: a non-empty session means a full login; no session but WeChat
            // info sends the user to phone binding with the openID; anything else is a failure.
            case 1: {
                ApiResponse loginResponse = (LoginResponseInfo) response;
                dismissDialog();
                if (loginResponse == null || !loginResponse.success) {
                    showToastTip("登录失败, " + (loginResponse == null ? "" : loginResponse.message));
                } else {
                    Toast toast;
                    LoginResponse loginInfo = (LoginResponse) loginResponse.data;
                    if (loginInfo != null) {
                        Logger.info(logTag, "loginInfo: " + UiUtils.toJsonString(loginResponse));
                        if (!TextUtils.isEmpty(loginInfo.getSession())) {
                            // The field is set before saving so that saveLoginInfo and
                            // saveLoginSession store the new login. bindLoginResponse then redraws
                            // the header from it.
                            this.loginResponse = loginInfo;
                            menuList.notifyDataChanged();
                            accountManager.saveLoginInfo(this.loginResponse);
                            accountManager.saveLoginSession(this.loginResponse.getSession());
                            bindLoginResponse(loginInfo);
                            toast = Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG);
                        } else if (loginInfo.getUserMember() == null || loginInfo.getUserMember().getWechatInfo() == null) {
                            toast = Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG);
                        } else {
                            Toast.makeText(activity, "请先绑定手机号", Toast.LENGTH_LONG).show();
                            BindPhoneActivity.launch(activity, loginInfo.getUserMember().getWechatInfo().getOpenID());
                            // Returns early because the phone-binding path shows its own toast, so
                            // the shared toast.show below must not run.
                            return;
                        }
                    } else {
                        toast = Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
                break;
            }
            default:
                Logger.error(logTag, "error type ");
                break;
        }
    };

    @Override
    public void onCreatePage(Intent intent) {
    }

    /**
     * Only intents whose state extra marks a WeChat auth result are handled. A missing error code
     * defaults to -2 and counts as a failure.
     */
    @Override
    public void onResultIntent(Intent intent) {
        String state = intent.getStringExtra("key_state");
        if (!TextUtils.equals("wechat_auth", state)) {
            return;
        }

        final int errorCode = intent.getIntExtra("key_errcode", -2);
        Logger.debug(logTag, "onNewIntent: errorCode = " + errorCode);
        if (errorCode == 0) {
            String code = intent.getStringExtra("key_code");
            // The same auth code is used to bind when a non-anonymous login exists, and to log in
            // otherwise. The binding and login branches of responseHandler handle the two replies.
            if (loginResponse != null && !loginResponse.isAnonLogin()) {
                showProgressDialog("正在绑定", true);
                ((RemoteRequest) loginPresenter).requestBindUser(code, 2);
            } else {
                showProgressDialog("正在登录", true);
                ((RemoteRequest) loginPresenter).requestLogin(null, null, 2, code);
            }
        } else {
            Toast.makeText(activity, "微信登录失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTabHidden() {
    }

    public void onTabShown() {
    }

    @Override
    public void onTabIntent(Intent intent) {
        // Asks for fresh coins and invitation code whenever the tab receives an intent, subject to
        // the same checks as refreshUserInfo.
        refreshUserInfo();
    }

    @Override
    public void onConfirm() {
        // Reached through the update controller's confirmCallback, and closes the host activity.
        activity.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
    }

    @Override
    public void setPageFlag(int flags) {
    }

    @Override
    public boolean showDialog(Dialog dialog) {
        if (destroyed) {
            return false;
        }
        dismissDialog();
        dialog.show();
        progressDialog = dialog;
        return true;
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Callers pass false for cancelable when the user must wait for the reply, as in onSelect.
        final LoadingDialog dialog = new LoadingDialog(activity, message);
        dialog.setCancelable(cancelable);
        showDialog(dialog);
    }

    @Override
    public void showToastTip(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToastTip(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelect(int type) {
        // The dialog's type is mapped back to the server's share type before the request is sent.
        // The dialog cannot be cancelled, so it stays open until the share branch closes it.
        type = CommonUtils.reverseMapChatType(type);
        showProgressDialog("正在获取分享数据，请稍等", false);
        ((RemoteRequest) loginPresenter).requestShareInfo(type, 1);
    }
}
