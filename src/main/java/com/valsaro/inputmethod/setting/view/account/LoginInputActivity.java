/*
 * Drives the phone-number login screen, and through subclasses the phone-binding screen. onCreate
 * acquires two services from ServiceRegistry and wires the inputs and buttons. Each request first
 * builds a fresh RemoteRequest through initOperationManager, with operationListener as its
 * callback. That listener sends login results to handleLoginResult and SMS-code results into a
 * countdown that handleMessage runs through mHandler. WeChat sign-in comes back through
 * onNewIntent or onConnected into handleWechatAuth, and a WeChat account without a session is sent
 * to BindPhoneActivity, whose answer arrives in onActivityResult. Successful logins end in
 * handleBindResult, which picks the next screen from mSource.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.UiUtils;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.device.Label;
import app.ime.install.ImeServiceClient;
import app.assist.bridge.AssistServiceProxy;
import app.http.request.RemoteRequest;
import app.download.ipc.ResultListener;
import app.dict.ImeUtils;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseInputActivity;
import app.setting.base.BaseSettingView;
import app.wizard.watcher.CodeTextWatcher;
import app.wizard.watcher.PhoneTextWatcher;
import app.wechat.WeChatAuth;
import ui.handler.WeakHandler;
import app.log.Logger;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;
import com.valsaro.inputmethod.setting.view.invitation.BindInviterActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

@Label("settings/login")
@PageTag(value = "LoginInputActivity", id = true)
public class LoginInputActivity extends BaseInputActivity implements WeakHandler.MessageCallback,
        ConnectionListener {
    public static final String TAG = "LoginInputActivity";

    public EditText phoneInput;
    public EditText verifyCodeInput;
    public Button getCodeButton;
    public Button loginButton;
    public ImageView agreeIcon;
    public ImageView wechatLogo;
    public TextView userPolicyText, privacyPolicyText;
    /**
     * True only for this exact class and false for subclasses. It decides whether login sends type
     * 1 or type 3, and whether the WeChat logo is wired.
     */
    public boolean isLoginMode;
    /**
     * Launch origin read from the key_source extra, defaulting to 2. Values 1, 5 and 6 change what
     * happens after login and on back.
     */
    public int mSource;
    public AssistServiceProxy mAssistService;
    public ImeServiceClient serviceHelper;
    /**
     * Seconds left before a new code may be requested. handleMessage reads and decrements it, and
     * it is set back to 60 at both ends of a countdown.
     */
    public int countdownSeconds;
    public boolean agreed;
    public WeakHandler mHandler = new WeakHandler(this);
    /**
     * Replaced on every initOperationManager call, so onDestroy detaches only the latest request
     * object.
     */
    public RemoteRequest mOperationManager;
    /**
     * WeChat open id sent with a bind request; BindPhoneActivity sets it from its intent.
     */
    public String openId;
    // action 1: login / bind result, action 2: verify code request result
    public ResultListener operationListener = (type, result, action) -> {
        switch (action) {
            case 1:
                // A null result casts without error, and handleLoginResult reports it as a failed
                // login.
                LoginResponseInfo loginResponse = (LoginResponseInfo) result;
                handleLoginResult(loginResponse);
                break;
            case 2:
                if (result != null && result.success) {
                    showToast(result.message);
                    // Starts the 60-second lockout. handleMessage counts down from the
                    // countdownSeconds field, not from the message argument.
                    countdownSeconds = 60;
                    mHandler.obtainMessage(1, countdownSeconds, 0).sendToTarget();
                } else {
                    showToast("获取验证码失败：" + (result == null ? "" : result.message));
                    // The button was disabled when the code was requested, so a failure re-enables
                    // it at once.
                    getCodeButton.setEnabled(true);
                }
                break;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG, "onCreate: ");
        mSource = getIntent().getIntExtra("key_source", 2);
        // Both services are registered for connection callbacks here and released under the same
        // ids in onDestroy.
        serviceHelper = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
        serviceHelper.addListener(this);
        mAssistService = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        mAssistService.addListener(this);

        isLoginMode = getClass().equals(LoginInputActivity.class);
        // Agreement starts checked, so login is allowed until the user taps the icon to clear it.
        agreed = true;
        countdownSeconds = 60;
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        verifyCodeInput = (EditText) findViewById(R.id.et_login_verify_code);
        getCodeButton = (Button) findViewById(R.id.bt_get_verify_code);
        loginButton = (Button) findViewById(R.id.bt_login);
        agreeIcon = (ImageView) findViewById(R.id.cb_login_agree_policy);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        userPolicyText = (TextView) findViewById(R.id.tv_user_policy);
        // Within this class it is enabled again only after a failed code request or a finished
        // countdown.
        getCodeButton.setEnabled(false);
        if (isLoginMode) {
            wechatLogo = (ImageView) findViewById(R.id.ivWeChatLogo);
        }
        loginButton.setOnClickListener(v -> {
            // Built before validation, so even a tap that fails the checks replaces
            // mOperationManager.
            initOperationManager();
            boolean canOperate = true;
            if (!agreed) {
                canOperate = false;
                UiUtils.showToast(LoginInputActivity.this, "请勾选用户协议", false);
            } else if (!isPhoneValid()) {
                canOperate = false;
            }

            if (!canOperate) {
                return;
            }

            // Any code shorter than four characters, empty included, is rejected; longer codes get
            // no further checks here.
            if (TextUtils.isEmpty(verifyCodeInput.getText().toString()) || verifyCodeInput.getText().toString().length() < 4) {
                canOperate = false;
                UiUtils.showToast(LoginInputActivity.this, "请输入正确的验证码", false);
            }

            if (!canOperate) {
                return;
            }
            String phone = phoneInput.getText().toString();
            String code = verifyCodeInput.getText().toString();
            // If the service could not supply a request object, the tap does nothing and no
            // loading dialog appears.
            if (mOperationManager != null) {
                showLoadingDialog("正在登录中...");
                if (isLoginMode) {
                    EventParams params = new EventParams();
                    params.put("e_name", "登录界面_立即登录按钮点击");
                    AnalyseUtils.sendClickEvent(params);
                    mOperationManager.requestLogin(phone, code, 1, null);
                } else {
                    EventParams params = new EventParams();
                    params.put("e_name", "登录界面_立即绑定按钮点击");
                    AnalyseUtils.sendClickEvent(params);
                    // Binding sends type 3 with the WeChat open id instead of a plain phone login.
                    mOperationManager.requestLogin(phone, code, 3, openId);
                }
            }
        });

        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        verifyCodeInput.addTextChangedListener(new CodeTextWatcher(this));
        getCodeButton.setOnClickListener(v -> {
            if (!isPhoneValid()) {
                return;
            }
            getCodeButton.setEnabled(false);
            if (!isPhoneValid()) {
                return;
            }
            initOperationManager();
            if (mOperationManager != null) {
                String phone = phoneInput.getText().toString();
                mOperationManager.requestSmsCode(phone);
            }
        });
        agreeIcon.setOnClickListener(v -> {
            agreed = !agreed;
            refreshAgreeIcon();
        });
        if (isLoginMode) {
            wechatLogo.setOnClickListener(v -> {
                EventParams params = new EventParams();
                params.put("e_name", "登录界面_微信icon点击");
                AnalyseUtils.sendClickEvent(params);
                AnalyseUtils.getSdkVersion();
                // A false return means the WeChat login could not start, so the toast asks the
                // user to install WeChat. The authorization result is handled later by
                // handleWechatAuth.
                boolean isSuccess = WeChatAuth.login(mContext, LoginInputActivity.class);
                if (!isSuccess) {
                    showToast(R.string.please_install_wechat);
                }
            });
        }
        privacyPolicyText.setOnClickListener(v -> {
            EventParams params = new EventParams();
            params.put("e_name", "test_policy");
            AnalyseUtils.sendClickEvent(params);
            WebViewInputActivity.start(this, "https://mp.vendor.example/hms/srf/ysxy.html", getResources().getString(R.string.private_policy), true);
        });
        userPolicyText.setOnClickListener(v -> {
            EventParams params = new EventParams();
            params.put("e_name", "test_agreement");
            AnalyseUtils.sendClickEvent(params);
            WebViewInputActivity.start(this, "https://mp.vendor.example/hms/srf/uxy.html", getResources().getString(R.string.user_agreement), true);
        });
        // Brings the icon in line with the initial agreed value.
        refreshAgreeIcon();
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_login;
    }

    @Override
    public BaseSettingView getBaseSettingView() {
        return null;
    }

    @Override
    public boolean useToolBarHelper() {
        return false;
    }

    /**
     * Asks the assist service for a new request object on each call and points its callback at
     * operationListener. It returns false, leaving mOperationManager null, when the service
     * supplies none.
     */
    public final boolean initOperationManager() {
        mOperationManager = (RemoteRequest) mAssistService.createCallbackRegistry();
        if (mOperationManager == null) {
            return false;
        }
        mOperationManager.callback = operationListener;
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // While the service is not yet connected, onConnected processes the activity's intent
        // instead.
        if (mAssistService.isConnected()) {
            handleWechatAuth(intent);
        }
    }

    public final void handleWechatAuth(Intent intent) {
        String state = intent.getStringExtra("key_state");
        if (TextUtils.equals("wechat_auth", state)) {
            // A missing error code defaults to -2, so only an explicit 0 counts as an approved
            // authorization.
            int errorCode = intent.getIntExtra("key_errcode", -2);
            Logger.logInfo(TAG, "onNewIntent: errorCode = " + errorCode);
            if (errorCode == 0) {
                EventParams params = new EventParams();
                params.put("e_name", "登录界面_微信授权成功");
                AnalyseUtils.sendClickEvent(params);
                String code = intent.getStringExtra("key_code");
                if (!initOperationManager()) return;
                if (mOperationManager != null) {
                    showLoadingDialog("正在登录中...");
                    // Type 2 sends the WeChat authorization code in place of a phone number and
                    // SMS code.
                    mOperationManager.requestLogin(null, null, 2, code);
                }
            } else {
                EventParams params = new EventParams();
                params.put("e_name", "登录界面_拒绝微信授权");
                AnalyseUtils.sendClickEvent(params);
                showToast("微信登录失败");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When mSource is 1, back opens SplashActivity before this screen finishes.
        if (mSource == 1) {
            SplashActivity.start(this);
            finish();
            return;
        }
        finish();
    }

    // login type 1: phone login, 2: WeChat login, 3: phone binding
    public final void handleLoginResult(LoginResponseInfo loginResponse) {
        // Dismissed first so that every branch below, failures included, clears the loading
        // dialog.
        dismissLoadingDialog();
        if (loginResponse != null && loginResponse.success) {
            LoginResponse response = loginResponse.data;
            if (response == null) {
                showToast("登录失败");
                return;
            }
            Logger.logDebug(TAG, "loginInfo: " + UiUtils.toJson(loginResponse));
            // Phone login and binding must carry a session; an empty one counts as failure even
            // when success is set.
            if (response.getLoginType() == 1 || response.getLoginType() == 3) {
                String session = response.getSession();
                if (TextUtils.isEmpty(session)) {
                    showToast("登录失败");
                    return;
                }
                EventParams params = new EventParams();
                params.put("e_name", "登录界面_登录成功");
                AnalyseUtils.sendClickEvent(params);
                mAssistService.saveLoginSession(session);
                mAssistService.saveLoginInfo(response);
                showToast("登录成功");
                // A bind ends here and skips handleBindResult. The caller gets RESULT_OK with
                // key_bind, which is true when the user has no parent uid.
                if (response.getLoginType() == 3) {
                    setResult(RESULT_OK, new Intent().putExtra("key_bind", isParentUidMissing(response)));
                    finish();
                    return;
                }
            } else if (response.getLoginType() == 2) {
                // Without a session, a WeChat login can only go on as a phone binding. If WeChat
                // info is present, BindPhoneActivity opens under request code 10010 with the open
                // id and the same source; otherwise the login fails.
                if (TextUtils.isEmpty(response.getSession())) {
                    if (response.getUserMember() != null && response.getUserMember().getWechatInfo() != null) {
                        showToast("请先绑定手机号");
                        mContext.startActivityForResult(ImeUtils.createIntent(mContext, BindPhoneActivity.class)
                                        .putExtra("key_open_id", response.getUserMember().getWechatInfo().getOpenID())
                                        .putExtra("key_source", mSource),
                                10010);
                        return;
                    }
                    showToast("登录失败");
                    return;
                }
                EventParams params = new EventParams();
                params.put("e_name", "登录界面_登录成功");
                AnalyseUtils.sendClickEvent(params);
                mAssistService.saveLoginSession(response.getSession());
                mAssistService.saveLoginInfo(response);
                showToast("登录成功");
            } else {
                showToast("登录失败");
                return;
            }
            // Reached only by a type 1 login or a successful type 2 login.
            handleBindResult(isParentUidMissing(response));
            return;
        }
        // Shown when the response is null or not successful, with the server message when there is
        // one.
        showToast(loginResponse == null ? "登录失败" : "登录失败, " + loginResponse.message);
    }

    /**
     * Sources 5 and 6 just report RESULT_OK. Source 1 goes on to BindInviterActivity when bind is
     * true and to the splash screen otherwise. Every source finishes this screen.
     */
    public void handleBindResult(boolean bind) {
        if (mSource == 5) {
            setResult(RESULT_OK);
        }
        if (mSource == 6) {
            setResult(RESULT_OK);
        }
        if (mSource == 1) {
            if (bind) {
                mContext.startActivity(ImeUtils.createIntent(mContext, BindInviterActivity.class).putExtra("key_source", 1));
            } else {
                SplashActivity.start(mContext);
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceHelper.removeListener(this);
        mAssistService.removeListener(this);
        if (mOperationManager != null) {
            mOperationManager.detach(operationListener);
        }
        // Releases the same service ids acquired in onCreate, after the listeners have been
        // removed.
        ServiceRegistry.release(this, 16, false);
        ServiceRegistry.release(this, 48, false);
    }

    public final boolean isParentUidMissing(LoginResponse response) {
        // True when there is no user member, no user info, or a parent uid of 0 or less. For
        // example, parentUid 0 gives true and 12 gives false.
        return (response.getUserMember() == null ||
                (response.getUserMember() != null && response.getUserMember().getUserInfo() == null) ||
                (response.getUserMember() != null && response.getUserMember().getUserInfo() != null && response.getUserMember().getUserInfo().getParentUid() <= 0));
    }

    public final boolean isPhoneValid() {
        String phone = phoneInput.getText().toString();
        boolean result = true;
        // Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit.
        // 13812345678 passes, while 12812345678 and 1381234567 fail. Invalid input also shows a
        // toast, so callers only need to return.
        if (TextUtils.isEmpty(phone) || !phone.matches("^[1]([3-9])[0-9]{9}$")) {
            UiUtils.showToast(LoginInputActivity.this, R.string.invalid_hone, false);
            result = false;
        }
        return result;
    }

    public final void refreshAgreeIcon() {
        agreeIcon.setImageResource(agreed ? R.drawable.ic_protocal_select : R.drawable.ic_protocal_unselect);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Trace from 60: the button shows 60s, the count drops to 59, and the message
                // repeats every second. At 0 the button is re-enabled and the count resets to 60,
                // about 60 seconds after the start.
                int second = countdownSeconds;
                getCodeButton.setText(second + "s后重发");
                if (second == 0) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                    countdownSeconds = 60;
                } else {
                    countdownSeconds--;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }

    @Override
    public void onConnected() {
        // Once the assist service is up, this builds the request object and handles any WeChat
        // result carried by the current intent.
        if (mAssistService.isConnected()) {
            initOperationManager();
            handleWechatAuth(getIntent());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onTimeout() {

    }

    /**
     * Static accessors that return the two buttons of a given instance.
     */
    public static Button codeButtonOf(LoginInputActivity activity) {
        return activity.getCodeButton;
    }

    public static Button loginButtonOf(LoginInputActivity activity) {
        return activity.loginButton;
    }

    public static void start(Context context, int mSource) {
        startWithFlags(context, mSource, false);
    }

    public static void startWithFlags(Context context, int mSource, boolean addFlag) {
        Intent intent = new Intent();
        // Without addFlag the intent gets NEW_TASK, CLEAR_TOP and SINGLE_TOP. This lets it start
        // from a context that is not an activity, and an instance already on top gets onNewIntent
        // instead of being recreated.
        if (!addFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.setClass(context, LoginInputActivity.class);
        intent.putExtra("key_source", mSource);
        context.startActivity(intent);
    }

    public static void startForResult(Context context, int requestCode, int mSource) {
        Intent intent = new Intent();
        intent.setClass(context, LoginInputActivity.class);
        intent.putExtra("key_source", mSource);
        // The context must be an Activity; any other context throws ClassCastException here.
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of BindPhoneActivity started after a WeChat login without session
            case 10010:
                if (resultCode == RESULT_OK) {
                    // A missing result intent or a missing key_bind counts as true, which for
                    // source 1 leads to the inviter screen.
                    handleBindResult(data == null || data.getBooleanExtra("key_bind", true));
                }
                break;
        }
    }
}
