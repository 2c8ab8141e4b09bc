/*
 * Drives the setup wizard that gets the user to turn this input method on in system settings and
 * select it, then moves on to SplashActivity. onNewIntent waits for the assist service proxy to
 * connect before calling realResume, which opens input method settings once or finishes if the
 * method is already active. Progress is tracked by polling UiUtils.getInputMethodState through
 * WizardHandler: a nonzero state brings up the input method picker, and state 2 finishes. A slower
 * final check posts a notice after about five minutes if setup is still incomplete.
 */
package app.setting.listener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.common.UiUtils;
import app.report.util.ReportUtils;
import app.log.Logger;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.notice.RemoteUpdateClient;
import app.assist.binder.AssistBinder;
import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseSettingView;
import app.page.contract.PageMarker;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.WizardActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

/**
 * 向导页逻辑：引导用户在系统设置中启用并选择本输入法，完成后跳转到 SplashActivity。
 */
public class WizardPresenter extends BaseSettingView implements ConnectionListener {

    /** 辅助服务代理 */
    public AssistServiceProxy assistProxy;

    /** Handler 用于处理消息。 */
    public Handler handler;

    /** Toast，全局只让显示一个。 */
    public Toast toast;

    /** 检查输入法状态的计数 */
    public int checkCount;
    /** 最终检查的计数 */
    public int finalCheckCount = 0;
    /** 恢复页面时传入的 Intent */
    public Intent intent;
    /** 是否开启最终检查的定时 */
    public boolean finalCheckActive;
    /** 用户是否已经进入过输入法设置页面 */
    public boolean enteredInputMethodSettings;
    /** 是否在服务连接后恢复当前页 */
    public boolean resumePending;
    /** 是否已经打开了新的页面 */
    public boolean splashLaunched;

    /** 使用持有者新建一个 WizardActivity 的 Presenter 实例。 */
    public WizardPresenter(final Activity activity, final PageMarker marker) {
        super(activity);
        // The handler is created first because every polling method posts to it, and WizardHandler
        // calls back into this presenter.
        this.handler = new WizardHandler(this);
        // The proxy is acquired under key 48 and released under the same key in destroy().
        assistProxy = (AssistServiceProxy) ServiceRegistry.acquire(this.activity, 48);
    }

    @Override
    public void onConnected() {
        // Resumes only when onNewIntent asked for it; connections with no pending resume are
        // ignored.
        if (resumePending) {
            realResume();
        }
    }

    @Override
    public void onDisconnected() {  }

    @Override
    public void onCreatePage(final Intent intent) {  }

    @Override
    public void onStart() {
        // Starting clears any pending resume and restarts the final-check timer from zero.
        resumePending = false;
        beginFinalCheck();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        if (Logger.DEBUG) Logger.log("WizardNoView", "resume");
        this.intent = intent;
        // This flag lets onConnected finish the resume if the proxy is not connected yet.
        resumePending = true;
        if (!assistProxy.isConnected()) {
            assistProxy.addListener(this);
        } else {
            realResume();
        }
    }

    @Override
    public void destroy() {
        // Stops the timer, hides the custom toast and drops every queued message before releasing
        // the proxy, so no delayed callback runs after this.
        stopFinalCheck();
        if (toast != null) {
            toast.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        ServiceRegistry.release(activity, 48, false);
    }

    /** 开始定时的最终检查。 */
    public void beginFinalCheck() {
        if (Logger.DEBUG) Logger.log("WizardNoView", "beginFinalCheck");
        finalCheckActive = true;
        finalCheckCount = 0;
        // Removing queued code-5 messages first keeps a single final-check chain running when this
        // is called repeatedly.
        handler.removeMessages(5);
        handler.sendMessageDelayed(handler.obtainMessage(5), 3000L);
    }

    /** 取消向导通知。 */
    public void cancelNotification() {
        if (Logger.DEBUG) Logger.log("WizardNoView", "cancelNotification");

        RemoteUpdateClient noticeManager = assistProxy.getTaskManager();
        if (noticeManager == null) {
            if (Logger.DEBUG) Logger.log("WizardNoView", "cancelNotification noticeManager == null");
            return;
        }
        AssistBinder binder = noticeManager.remote;
        if (binder != null) {
            try {
                // Notice id 2 matches the one posted by showNotification, so this removes that
                // notice.
                binder.cancelNoticeNotification(2L);
            } catch (RemoteException e) {
                // 远程调用失败时忽略
            }
        }
    }

    /** 定时检查输入法是否已不再处于未启用状态。 */
    public void checkActivated() {
        if (Logger.DEBUG) {
            Logger.log("WizardNoView", ReportUtils.startBuilder("checkActivated MethodState : ")
                    .append(UiUtils.getInputMethodState(activity)).toString());
        }
        // Any nonzero state counts as activated. Polling runs while checkCount is 0 to 200, so
        // there are at most 201 reschedules at 300 ms each, about 60 s, after which it stops
        // without feedback.
        if (UiUtils.getInputMethodState(activity) != 0) {
            onImeActivated();
        } else if (checkCount <= 200) {
            checkCount++;
            handler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    /** 定时检查输入法状态是否已变为 2。 */
    public void checkEnabled() {
        if (Logger.DEBUG) {
            Logger.log("WizardNoView", ReportUtils.startBuilder("checkEnabled MethodState : ")
                    .append(UiUtils.getInputMethodState(activity)).toString());
        }
        // Only state 2 finishes the wizard; this poll shares checkCount with checkActivated, which
        // onImeActivated resets before starting it, giving the same 201-step, roughly 60 s limit.
        if (UiUtils.getInputMethodState(activity) == 2) {
            EventParams eventData = new EventParams();
            eventData.put("e_name", "初始设置_完成勾选");
            AnalyseUtils.sendClickEvent(eventData);
            Logger.log("WizardNoView", "onImeEnabled");
            finishToSplash();
        } else if (checkCount <= 200) {
            checkCount++;
            handler.sendEmptyMessageDelayed(2, 300L);
        }
    }

    /** 取消输入法提醒信息 */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /** 定时最终检查，达到次数上限后显示通知。 */
    public void finalCheck() {
        if (Logger.DEBUG) Logger.log("WizardNoView", "finalCheck");
        // Returns without rescheduling once stopFinalCheck has cleared the flag.
        if (!finalCheckActive) {
            return;
        }
        // The first run comes 3 s after beginFinalCheck with the count at 0; counts 0 to 99 each
        // add another 3 s, so the 101st run, about 303 s in, posts the notice and the chain ends.
        if (finalCheckCount >= 100) {
            showNotification();
        } else {
            finalCheckCount++;
            handler.sendEmptyMessageDelayed(5, 3000L);
        }
    }

    @Override
    public int getViewType() {
        // 9216 is also one of the from-types that ContainerProxy.onResume maps to switch mode 2.
        return 9216;
    }

    @Override
    public View getView() {
        return null;
    }

    /** 恢复当前页。 */
    public void realResume() {
        if (Logger.DEBUG) {
            Logger.log("WizardNoView", ReportUtils.startBuilder("realResume inputmethodState : ")
                    .append(UiUtils.getInputMethodState(activity)).toString());
        }
        cancelNotification();
        int inputMethodState = UiUtils.getInputMethodState(activity);
        // 输入法未启用时打开输入法设置，否则结束向导。
        if (inputMethodState == 0) {
            // Settings are opened only on the first resume with state 0; later resumes in that
            // state only log.
            if (enteredInputMethodSettings) {
                if (Logger.DEBUG) {
                    Logger.log("WizardNoView", ReportUtils.startBuilder("realResume mHasEnterInputMethodSettings: ")
                            .append(enteredInputMethodSettings).toString());
                }
            } else {
                openInputMethodSettings();
            }
        } else {
            finishToSplash();
        }
    }

    /** 输入法状态不为 2 时，显示返回向导页的通知。 */
    public void showNotification() {
        if (Logger.DEBUG) Logger.log("WizardNoView", "showNotification");
        // No notice once the input method is fully set up (state 2).
        if (UiUtils.getInputMethodState(activity) == 2) {
            return;
        }

        RemoteUpdateClient noticeManager = assistProxy.getTaskManager();
        if (noticeManager == null) {
            if (Logger.DEBUG) Logger.log("WizardNoView", "showNotification noticeManager == null");
            return;
        }

        final Intent intent = new Intent(activity, WizardActivity.class);
        // NEW_TASK is needed because the intent is handed to the remote notice service instead of
        // being started from this activity; CLEAR_TOP with SINGLE_TOP delivers it to an existing
        // WizardActivity through onNewIntent instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is the key ContainerProxy.onResume reads to choose the page type.
        intent.putExtra("launch_view_type", 512);

        final String title = activity.getString(R.string.wizardactivity_notification_title);
        final String summary = activity.getString(R.string.wizardactivity_notification_summary);
        AssistBinder binder = noticeManager.remote;
        if (binder != null) {
            try {
                binder.addNotice(
                        2L,
                        intent,
                        null,
                        title,
                        summary,
                        false
                );
            } catch (RemoteException e) {
                // 远程调用失败时忽略
            }
        }
    }

    /** 停止最终检查。 */
    public void stopFinalCheck() {
        if (Logger.DEBUG) Logger.log("WizardNoView", "stopFinalCheck");
        finalCheckActive = false;
        handler.removeMessages(5);
    }

    /** 输入法启用后，弹出输入法选择框并继续检查。 */
    public void onImeActivated() {
        EventParams eventData = new EventParams();
        eventData.put("e_name", "初始设置_完成勾选");
        AnalyseUtils.sendClickEvent(eventData);
        Logger.log("WizardNoView", "onImeActivated");
        // Hides the custom toast posted by openInputMethodSettings before the picker appears.
        cancelToast();
        final InputMethodManager methodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system picker lets the user select this method; checkEnabled then waits for state 2.
        methodManager.showInputMethodPicker();
        checkCount = 0;
        // Both messages fire after 500 ms: code 3 shows the update toast text, and code 2 starts
        // polling for state 2 with checkCount reset above.
        handler.sendMessageDelayed(handler.obtainMessage(3,
                activity.getString(R.string.wizard_toast_update)), 500L);
        handler.sendEmptyMessageDelayed(2, 500L);
    }

    /** 转跳输入法设置页 */
    public void openInputMethodSettings() {
        final Intent intent = new Intent();
        // From Honeycomb on, the platform action opens input method settings; older releases get
        // an explicit component for the language settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        } else {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.LanguageSettings"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Set right after settings start so realResume does not reopen them on a later resume.
        enteredInputMethodSettings = true;
        // The extra short hint is shown only on the manufacturer matched by name or when
        // UiUtils.isMiui() returns true.
        if ("Xiaomi".equals(android.os.Build.MANUFACTURER) || UiUtils.isMiui()) {
            Toast.makeText(activity, activity.getString(R.string.wizard_toast_activate), Toast.LENGTH_SHORT).show();
        }
        // Code 4 shows the custom layout toast after 500 ms, while activation polling restarts
        // from zero at 300 ms steps and the final-check timer restarts.
        handler.sendMessageDelayed(handler.obtainMessage(4), 500L);
        checkCount = 0;
        handler.sendEmptyMessageDelayed(1, 300L);
        beginFinalCheck();
    }

    /** 结束当前的页面 WizardActivity，转跳到新的页面 SplashActivity */
    public void finishToSplash() {
        // This guard lets the switch to SplashActivity happen only once, since checkEnabled,
        // realResume and onConnected can each reach here.
        if (splashLaunched) {
            return;
        }
        final Bundle extras = new Bundle();
        extras.putInt("launch_view_from_type", getViewType());
        if (intent != null && intent.getExtras() != null) {
            extras.putAll(intent.getExtras());
        }
        SplashActivity.start(activity);
        activity.finish();
        splashLaunched = true;
    }
}
