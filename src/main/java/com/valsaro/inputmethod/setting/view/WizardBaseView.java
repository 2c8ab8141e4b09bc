/*
 * Runs the setup wizard without a view of its own, advancing by polling the input-method state
 * from DeviceType. onShow stores the launch intent and calls realResume directly or, if the assist
 * service is not yet connected, later from onConnected. With state 0 it either opens the system
 * input-method settings or hands over to view 512; any other state ends the wizard. After the
 * settings open, handler messages poll every 300 ms first for activation and then for state 2. A
 * separate final check posts a notification after 100 ticks of 3 s, and all these messages share
 * one handler, which onExit clears.
 */
package com.valsaro.inputmethod.setting.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valsaro.device.system.log.DebugLog;
import com.valsaro.device.system.toast.ToastUtils;
import com.valsaro.device.system.util.DeviceType;
import com.valsaro.device.system.util.RomType;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.analyse.EventParams;
import com.valsaro.inputmethod.analyse.EventTracker;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.assist.external.impl.ExternalAssistService;
import com.valsaro.inputmethod.service.assist.notice.manager.NoticeManager;
import com.valsaro.inputmethod.setting.SettingLauncher;
import com.valsaro.inputmethod.setting.container.CusPreferenceActivity;
import com.valsaro.inputmethod.setting.view.base.ActivityCallbackAdapter;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewNavigator;

/**
 * 向导界面基类
 */
public class WizardBaseView extends ActivityCallbackAdapter implements ConnectionListener {
    protected static final int MSG_CHECK_ACTIVATION = 1; // 激活检查
    protected static final int MSG_CHECK_ENABLED = 2; // 启用检查
    protected static final int MSG_TOAST = 3; // 显示文本Toast
    protected static final int MSG_SHOW_TOAST = 4; // 显示自定义Toast
    protected static final int MSG_FINAL_CHECK = 5; // 最终检查
    private static final String LOG_TAG = "WizardNoView"; // 日志TAG标记
    protected Intent launchIntent; // 启动意图
    protected SettingViewNavigator container; // 容器
    protected ExternalAssistService imeService; // 输入法服务
    /**
     * Set by openInputMethodSettings; with state 0, realResume opens view 512 when this is true
     * and the settings screen again when it is false.
     */
    protected boolean hasEnteredImeSettings; // 已经进入过输入法设置
    /**
     * True from onShow until onHide, so a connection that arrives after hiding does not run
     * realResume.
     */
    protected boolean resumeRequested; // 重启请求
    /**
     * finalCheck does nothing while this is false, so a tick that is already queued when the check
     * stops is ignored.
     */
    protected boolean finalCheckActive; // 是否正在进行最终检查
    protected int finalCheckCount = 0; // 最终检查次数
    /**
     * Shared by the activation and enablement polls; each poll resets it to 0 before its first
     * message.
     */
    private int checkCount; // 轮询检查次数
    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * builds this object.
     */
    protected Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {            
            case MSG_TOAST:
                ToastUtils.showToast(mActivity, msg.obj.toString(), false);
                break;
                
            case MSG_CHECK_ACTIVATION:
                checkActivated();
                break;
                
            case MSG_CHECK_ENABLED:
                checkEnabled();
                break;
                
            case MSG_SHOW_TOAST:
                showToast();
                break;
                
            case MSG_FINAL_CHECK:
                finalCheck();
                break;
                
            default:
                break;
            }
        }
    };
    /**
     * Guards finishWizard so the settings launch and Activity.finish happen only once per
     * instance.
     */
    private boolean wizardFinished; // 向导已经结束
    private Toast toast;

    public WizardBaseView(Activity activity, SettingViewNavigator container) {
        super(activity);
        this.container = container;
        // Key 48 is released again in onExit.
        imeService = (ExternalAssistService) ServiceRegistry.getService(mActivity, 48);
    }

    /**
     * 关闭Toast提示框
     */
    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private static EventParams newWizardTracker() {
        return new EventParams().setRouter("settings/wizard");
    }

    @Override
    public void onEnter(Intent intent) {

    }

    @Override
    public void onExit() {
        stopFinalCheck();
        dismissToast();
        
        // 取消handler上的所有消息
        handler.removeCallbacksAndMessages(null);
        ServiceRegistry.release(mActivity, 48);
    }

    @Override
    public final void onConnected() {
        if (resumeRequested) {
            realResume();
        }
    }

    @Override
    public final void onDisconnected() {

    }

    @Override
    public void onShow(Intent intent) {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "resume");
        }
        
        launchIntent = intent;
        resumeRequested = true;
        
        // When the service is not yet connected, realResume is deferred and onConnected calls it
        // once the connection is reported.
        if (!imeService.isConnected()) {
            imeService.addListener(this);
        } else {
            realResume();
        }
    }

    /**
     * 重启初始化
     */
    protected void realResume() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "realResume inputmethodState : " + DeviceType.getInputMethodState(mActivity));
        }
        
        // Any wizard notification posted earlier is withdrawn as soon as the wizard resumes.
        cancelNotification();
        
        // 仅安装，尚未勾选输入法
        if (DeviceType.getInputMethodState(mActivity) == 0) {
            if (hasEnteredImeSettings) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(LOG_TAG, "realResume mHasEnterInputMethodSettings: " + hasEnteredImeSettings);
                }
                
                Intent intent = new Intent();
                // The launchIntent extras are copied after this key, so a launch_view_from_type
                // already among them replaces getViewType().
                intent.putExtra("launch_view_from_type", getViewType());
                if (launchIntent != null && launchIntent.getExtras() != null)
                    intent.putExtras(launchIntent.getExtras());
                // 打开向导界面
                container.openView(512, 2, intent);
            } else {
                openInputMethodSettings();
            }
        } else {
            finishWizard();
        }
    }

    /**
     * 启动输入法设置界面，适配不同的版本
     */
    protected final void openInputMethodSettings() {
        // 启动输入法设置界面
        Intent intent = new Intent();
        // From Honeycomb on, the public settings action is used; older releases get the explicit
        // settings component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        } else {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);

        // Marked before the polls start so a later realResume with state 0 hands over to view 512
        // rather than reopening settings.
        hasEnteredImeSettings = true;

        // 特定机型上额外提示如何激活
        if (RomType.isXiaomi() || RomType.isHuawei()) {
            Toast.makeText(mActivity, mActivity.getString(R.string.wizard_toast_activate), Toast.LENGTH_SHORT).show();
        }
        
        // Timing: the custom toast appears at 500 ms, the first activation poll runs at 300 ms,
        // and the final check's first tick comes after 3 s.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_TOAST), 500);
        checkCount = 0;
        handler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVATION, 300);
        beginFinalCheck();
    }

    /**
     * 显示通知
     */
    protected final void showNotification() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "showNotification");
        }
        
        // Nothing is posted once the state is 2; with no NoticeManager or no remoteService the
        // call does nothing, and a RemoteException is swallowed.
        if (DeviceType.getInputMethodState(mActivity) != 2) {
            NoticeManager noticeManager = imeService.getUploadApi();
            if (noticeManager == null) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(LOG_TAG, "showNotification noticeManager == null");
                }
            } else {
                Intent intent = new Intent(mActivity, CusPreferenceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tapping the notification reopens CusPreferenceActivity at view type 512; id 2 is
                // the same id cancelNotification removes.
                intent.putExtra("launch_view_type", 512);
                String title = mActivity.getString(R.string.wizardactivity_notification_title);
                String summary = mActivity.getString(R.string.wizardactivity_notification_summary);
                if (noticeManager.remoteService != null) {
                    try {
                        noticeManager.remoteService.showNotification(2L, intent, null, title, summary, false);
                    } catch (RemoteException e) {
                        // 远程调用失败时忽略
                    }
                }
            }
        }
    }

    /**
     * 取消通知栏
     */
    protected final void cancelNotification() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "cancelNotification");
        }
        
        NoticeManager noticeManager = imeService.getUploadApi();
        if (noticeManager == null) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(LOG_TAG, "cancelNotification noticeManager == null");
            }
        } else if (noticeManager.remoteService != null) {
            try {
                noticeManager.remoteService.cancelNotification(2L);
            } catch (RemoteException e) {
                // 远程调用失败时忽略
            }
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getViewType() {
        return 9216;
    }

    /**
     * 显示Toast
     */
    protected final void showToast() {
        if (toast == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.wizard_custom_toast, null);
            // Built once with the application context and reused, so dismissToast cancels the same
            // instance that was shown.
            toast = new Toast(mActivity.getApplicationContext());
            toast.setView(view);
            final Resources res = mActivity.getResources();
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, res.getDimensionPixelSize(R.dimen.DIP_50));
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * 检查输入法是否已经激活，如果还没激活，那么循环检查
     */
    protected final void checkActivated() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "checkActivated MethodState : " + DeviceType.getInputMethodState(mActivity));
        }
        int state = DeviceType.getInputMethodState(mActivity);
        // Any non-zero state counts as activated, not only state 2.
        if (state != 0) {
            onImeActivated();
        } else {
            // Stops once checkCount exceeds 200: the first poll runs at 300 ms and each poll
            // requeues until the 202nd, so polling ends about 60.6 s after it starts.
            if (checkCount > 200) {
                return;
            }
            checkCount++;
            handler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVATION, 300);
        }
    }

    /**
     * 检查输入法是否已经启用，如果还没启用，那么循环检查
     */
    protected final void checkEnabled() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "checkEnabled MethodState : " + DeviceType.getInputMethodState(mActivity));
        }
        
        // Only state 2 ends the wizard; this poll shares checkCount and its limit of 200 with the
        // activation poll.
        if (DeviceType.getInputMethodState(mActivity) == 2) {
            EventTracker.sendClickEvent(newWizardTracker().setEventName("初始设置_完成勾选"));
            DebugLog.log(LOG_TAG, "onImeEnabled");
            finishWizard();
        } else {
            if (checkCount > 200) {
                return;
            }
            checkCount++;
            handler.sendEmptyMessageDelayed(MSG_CHECK_ENABLED, 300);
        }
    }

    /**
     * 发送消息开始最终检查
     */
    protected final void beginFinalCheck() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "beginFinalCheck");
        }
        
        finalCheckActive = true;
        finalCheckCount = 0;
        // Removing the queued tick first keeps a single chain running even when onHide and
        // openInputMethodSettings both begin the check.
        handler.removeMessages(MSG_FINAL_CHECK);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FINAL_CHECK), 3000);
    }

    /**
     * 取消最终检查
     */
    protected final void stopFinalCheck() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "stopFinalCheck");
        }
        
        finalCheckActive = false;
        handler.removeMessages(MSG_FINAL_CHECK);
    }

    /**
     * 最终检查，每3秒计数一次，超过100次后发一个通知栏
     */
    protected final void finalCheck() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(LOG_TAG, "finalCheck");
        }
        
        if (finalCheckActive) {
            // Ticks 1 to 100 each increment the count and requeue; tick 101, about 303 s after
            // beginFinalCheck, posts the notification and queues nothing more.
            if (finalCheckCount >= 100) {
                showNotification();
            } else {
                finalCheckCount++;
                handler.sendEmptyMessageDelayed(MSG_FINAL_CHECK, 3000);
            }
        }
    }

    /**
     * 输入法激活后弹出输入法选择框
     */
    protected void onImeActivated() {
        EventTracker.sendClickEvent(newWizardTracker().setEventName("初始设置_完成勾选"));
        DebugLog.log(LOG_TAG, "onImeActivated");
        
        dismissToast();
        // After the picker opens, checkCount restarts at 0 and the enablement poll begins 500 ms
        // later.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
        checkCount = 0;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TOAST, mActivity.getString(R.string.wizard_toast_update)), 500);
        handler.sendEmptyMessageDelayed(MSG_CHECK_ENABLED, 500);
    }

    /**
     * 启动设置主界面，结束向导
     */
    protected final void finishWizard() {
        if (!wizardFinished) {
            Bundle bundle = new Bundle();
            bundle.putInt("launch_view_from_type", getViewType());
            // The view type is put into the bundle before the launch extras, so a matching key
            // among those extras overrides it.
            if (launchIntent != null && launchIntent.getExtras() != null) {
                bundle.putAll(launchIntent.getExtras());
            }
            // The hosting activity finishes right after the settings screen is launched with type
            // 256.
            SettingLauncher.launch(mActivity, bundle, 256);
            mActivity.finish();
            wizardFinished = true;
        }
    }

    @Override
    public void onHide() {
        resumeRequested = false;
        // Hiding starts the 3 s countdown toward the notification; resumeRequested is cleared so a
        // later connection does not resume.
        beginFinalCheck();
    }

}
