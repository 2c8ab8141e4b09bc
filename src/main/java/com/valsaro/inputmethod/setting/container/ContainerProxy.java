/*
 * Forwards an Activity's lifecycle callbacks to a SettingViewManager and to that manager's current
 * view. create() must run first, because every other method uses viewManager without a null check.
 * resumeState records whether the next resume follows the first launch, a new intent or a pause.
 * dispatchResume reads it to choose between switching views, relaunching with the intent, or
 * relaunching with null. Activity results are packed into an Intent and handed to the manager as a
 * relaunch. destroy() exits the current view and every stacked view, then empties the stack.
 */
package com.valsaro.inputmethod.setting.container;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.device.system.log.DebugLog;
import com.valsaro.inputmethod.setting.view.manager.SettingViewManager;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingView;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewListener;

public final class ContainerProxy {
    
    private Activity activity;

    private SettingViewListener listener;

    /** View管理器 */
    SettingViewManager viewManager;

    /**resume状态
     * 0：首次启动、1：新Intent启动、-1：已暂停
     */
    private int resumeState;

    public ContainerProxy(Activity activity, SettingViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    protected final void create() {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onCreate");
        }
        // 初始化页面管理器
        viewManager = new SettingViewManager(activity, listener);

        // Starting at 0 makes the first dispatchResume fall back to view type 1824 when the intent
        // names no type.
        resumeState = 0;
    }

    protected final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onActivityResult requestCode: " + requestCode
                    + "resultCode: " + resultCode);
        }
        // 防止出现空Intent
        if (data == null) {
            // putExtra needs a non-null Intent, so an empty one is created; this lets the request
            // and result codes reach onRelaunch even when the finished activity returned no data.
            data = new Intent();
        }
        data.putExtra("result_request", requestCode);
        data.putExtra("result_code", resultCode);
        data.putExtra("resume_from", 1);
        viewManager.onRelaunch(data);
    }

    /**
     *将系统回调的权限请求结果分发下去
     *
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 结果
     */
    public final void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onRequestPermissionsResult:" + requestCode);
        }
        // Permission results are dropped when no view is showing.
        if (null != viewManager.currentView) {
            viewManager.currentView.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected final void dispatchResume(Intent intent) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onResume");
        }
        boolean switchTo = false;
        int launchViewType = -1;
        // Examples: after a pause with no new intent (-1), switchTo stays false and
        // onRelaunch(null) runs; after create (0), the type defaults to 1824 unless the intent
        // overrides it.
        switch (resumeState) {
            case 0:
                // 首次启动, 默认界面类型1824
                switchTo = true;
                launchViewType = 1824;
                break;
            case 1:
                // 仅使用Intent中指定的界面
                switchTo = true;
                break;
            default:
                break;
        }
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onResume switchTo" + switchTo);
        }
        if (switchTo) {
            // In state 1 the fallback stays -1, so an intent without launch_view_type only
            // relaunches.
            launchViewType = intent.getIntExtra("launch_view_type", launchViewType);
            if (DebugLog.isDebugging()) {
                DebugLog.debug("ContainerProxy", "onResume switchTo" + launchViewType);
            }
            // Only the high byte of the requested type is compared. For example, 1824 (0x720)
            // masks to 1792 (0x700), so if the current type is 1792 the intent is relaunched
            // instead of switching.
            if (launchViewType == -1 || viewManager.currentViewType() == (launchViewType & 0xff00)) {
                // 仅重启Intent
                viewManager.onRelaunch(intent);
            } else {
                int srcViewId = intent.getIntExtra("launch_view_from_type", -1);
                // 切换方向
                int direction = 1;
                // A source type equal to any of these four values selects direction 2; any other
                // value, including a missing extra (-1), keeps 1.
                if (srcViewId == 512
                        || srcViewId == 9216
                        || srcViewId == 256
                        || srcViewId == 768) {
                    direction = 2;
                }
                viewManager.switchTo(launchViewType, direction, intent);
            }
        } else {
            viewManager.onRelaunch(null);
        }
    }

    protected final void dispatchWindowFocusChanged(boolean hasFocus) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onWindowFocusChanged: hasFocus" + hasFocus);
        }
        if (null != viewManager.currentView) {
            viewManager.currentView.onWindowFocusChanged(hasFocus);
        }
    }

    protected final void pause() {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onPause");
        }
        // A following resume with no new intent in between takes the default branch and relaunches
        // with null.
        resumeState = -1;
    }

    protected final void dispatchNewIntent(Intent intent) {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onNewIntent");
        }
        // A new intent arriving before the first resume leaves the state at 0, so the 1824
        // fallback still applies.
        if (resumeState != 0) {
            resumeState = 1;
        }
        if (null != viewManager.currentView) {
            viewManager.currentView.onNewIntent(intent);
        }
    }

    protected final void stop() {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onStop");
        }
        if (null != viewManager.currentView) {
            // Only the current view is told it is hidden; stacked views get no call.
            viewManager.currentView.onHide();
        }
    }

    protected final void destroy() {
        if (DebugLog.isDebugging()) {
            DebugLog.debug("ContainerProxy", "onDestroy");
        }
        // 当前View退出
        if (null != viewManager.currentView) {
            viewManager.currentView.onExit();
        }

        // 历史View退出
        if (viewManager.viewStack != null) {
            // Null entries are skipped, and the stack is emptied only after every view has
            // received onExit.
            int count = viewManager.viewStack.size();
            for (int i = 0; i < count; i++) {
                SettingView view = viewManager.viewStack.get(i);
                if (view != null) {
                    view.onExit();
                }
            }
            viewManager.viewStack.removeAllElements();
        }
    }
}
