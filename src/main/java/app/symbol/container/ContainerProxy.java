/*
 * Forwards the host Activity's lifecycle callbacks to the page held by a SettingViewManager, which
 * onCreate must build before any other callback runs. The state field records whether the activity
 * was just created, received a new intent or was paused. onResume uses it to choose between
 * switching to the page type named in the launch_view_type extra and handing the intent to the
 * current page. Activity results are repacked as intents with result extras and sent the same way,
 * and onDestroy destroys the current page and every page on the manager's stack.
 */
package app.symbol.container;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

import app.report.util.ReportUtils;
import app.log.Logger;
import app.setting.container.SettingViewManager;
import app.page.contract.Page;
import app.page.contract.PageHost;

/**
 * 页面容器代理，将 Activity 的生命周期派发给当前页面。
 */
public class ContainerProxy {

    /** 视图管理器 */
    public SettingViewManager viewManager;
    /** 宿主 Activity */
    public Activity activity;
    /** 页面持有者接口的实现者。 */
    public PageHost pageHost;
    /** 生命周期状态：0 已创建，1 收到新 Intent，-1 已暂停。 */
    public int state;

    public ContainerProxy(Activity activity, PageHost pageHost) {
        this.activity = activity;
        this.pageHost = pageHost;
    }

    /**
     * 响应系统生命周期：活动 onCreate.
     */
    public void onCreate() {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onCreate");
        viewManager = new SettingViewManager(activity, pageHost);
        state = 0;
    }

    /**
     * 响应系统生命周期：活动 onResume.
     */
    public void onResume(Intent intent) {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onResume");
        // 处理 Intent 中携带的跳转请求。
        boolean switchTo = false;
        // 默认显示的页面类型。
        int defaultType = -1;
        // The first resume after onCreate defaults to type 1920, and a resume after onNewIntent
        // switches only if the intent names a type. A resume after onPause alone just calls
        // handleIntent(null).
        if (state == 0) {
            switchTo = true;
            defaultType = 1920;
        } else if (state == 1) {
            switchTo = true;
        }
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onResume switchTo" + switchTo);
        if (switchTo) {
            // intent must be non-null whenever switchTo is true.
            int switchType = intent.getIntExtra("launch_view_type", defaultType);
            if (Logger.DEBUG) ReportUtils.logConcat("onResume switchTo", switchType, "ContainerProxy");
            // 未指定页面类型或已在该页面时，直接交给当前页面处理 Intent。
            if (switchType == -1 || viewManager.getCurrentViewType() == (switchType & 0xFF00)) {
                viewManager.handleIntent(intent);
            } else {
                // 按来源页面类型决定切换方式。
                int from = intent.getIntExtra("launch_view_from_type", -1);
                // Intents from types 512, 9216, 256 or 768 switch in mode 2; every other source,
                // including a missing extra (-1), uses mode 1.
                int switchFrom = (from == 512
                        || from == 9216
                        || from == 256
                        || from == 768) ? 2 : 1;
                viewManager.switchTo(switchType, switchFrom, intent);
            }
        } else {
            viewManager.handleIntent(null);
        }
    }

    /**
     * 响应系统生命周期：活动 onPause.
     */
    public void onPause() {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onPause");
        // Marks the pause so the next onResume without a new intent does not switch pages.
        state = -1;
    }

    /**
     * 响应系统生命周期：活动 onStop.
     */
    public void onStop() {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onStop");
        Page page = viewManager.currentView;
        if (page != null) {
            page.onStart();
        }
    }

    /**
     * 响应系统生命周期：活动 onDestroy.
     */
    public void onDestroy() {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onDestroy");

        final Page current = viewManager.currentView;
        if (current != null) {
            current.destroy();
        }

        // Pages on the stack are destroyed in index order, and the stack is then emptied.
        final Stack<Page> settingStack = viewManager.settingStack;
        if (settingStack != null) {
            final int count = settingStack.size();
            for (int i = 0; i < count; i++) {
                Page page = settingStack.get(i);
                if (page != null) {
                    page.destroy();
                }
            }
            settingStack.removeAllElements();
        }
    }

    /**
     * 响应系统生命周期：活动 onNewIntent.
     */
    public void onNewIntent(Intent intent) {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onNewIntent");
        // 不是刚创建时，标记下一次 onResume 需要处理新 Intent。
        if (state != 0) {
            state = 1;
        }
        Page view = viewManager.currentView;
        if (view != null) {
            view.onNewIntent(intent);
        }
    }

    /**
     * 响应系统生命周期：活动 onActivityResult.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        // A null result still produces an intent, so the request and result codes reach the
        // current page through handleIntent, with resume_from set to 1.
        Intent intent = (data != null) ? data : new Intent();
        intent.putExtra("result_request", requestCode);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("resume_from", 1);
        viewManager.handleIntent(intent);
    }

    /**
     * 响应系统生命周期：活动 onRequestPermissionsResult.
     */
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        if (Logger.DEBUG) ReportUtils.logConcat("onRequestPermissionsResult:", requestCode, "ContainerProxy");
        Page currentView = viewManager.currentView;
        if (currentView != null) {
            currentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 响应系统生命周期：活动 onWindowFocusChanged.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Logger.DEBUG) Logger.log("ContainerProxy", "onWindowFocusChanged: hasFocus" + hasFocus);

        Page view = viewManager.currentView;
        if (view != null) {
            view.onWindowFocusChanged(hasFocus);
        }
    }
}
