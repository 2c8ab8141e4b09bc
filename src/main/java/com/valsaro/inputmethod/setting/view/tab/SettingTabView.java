/*
 * Hosts the settings tab bar and fills it once the main input service is connected. show2 either
 * loads the tabs at once or registers this view as a connection listener, and onConnected then
 * posts a message whose handler calls loadTabs. loadTabs builds the tab list only once and updates
 * the reminder keys in the main service. Every time it runs, applyLaunchView picks the tab to
 * select from the launch Intent and then tells the presenter to show.
 */
package com.valsaro.inputmethod.setting.view.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.main.MainInputService;
import com.valsaro.inputmethod.setting.base.tab.TabBar;
import com.valsaro.inputmethod.setting.base.tab.TabItem;
import com.valsaro.inputmethod.setting.base.tabs.view.TabView;
import com.valsaro.inputmethod.setting.view.base.ActivityCallbackAdapter;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewNavigator;
import com.valsaro.inputmethod.setting.view.tab.more.MoreSettingTab;

import java.util.ArrayList;

public final class SettingTabView
        extends ActivityCallbackAdapter
        implements ConnectionListener {
    private SettingViewNavigator host;
    private Intent launchIntent;

    private MoreSettingTab moreMenu;

    private TabBar tabPresenter;
    /**
     * Stays null until loadTabs first runs, so its null check limits tab construction to once per
     * instance.
     */
    private ArrayList<TabItem> tabList;

    private MainInputService mainService;
    /**
     * True between show2 and onHide; onConnected starts a load only while it is set.
     */
    private boolean resumed;

    public SettingTabView(Activity activity, SettingViewNavigator navigator) {
        super(activity);

        host = navigator;

        tabPresenter = new TabView(mActivity);

        mainService = (MainInputService) ServiceRegistry.getService(mActivity, 16);
    }

    @Override
    public int getViewType() {
        return 0x700;
    }

    @Override
    public View getView() {
        return tabPresenter.getTabView();
    }

    @Override
    public void show2(Intent intent) {
        resumed = true;
        launchIntent = intent;

        // When already connected the tabs load now; otherwise onConnected starts the load once the
        // connection arrives.
        if (mainService.isConnected()) {
            loadTabs();
        } else if (!mainService.isConnected()) {
            mainService.addConnectionListener(this);
        }
    }

    @Override
    public void onHide() {
        resumed = false;
        tabPresenter.onHide();
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        tabPresenter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEnter(Intent enterIntent) {
        tabPresenter.onEnter(enterIntent);
    }

    @Override
    public void onExit() {
        // Pending messages are dropped first, so a queued load cannot run after the presenter is
        // destroyed below.
        handler.removeCallbacksAndMessages(null);
        mainService.removeConnectionListener(this);
        ServiceRegistry.release(mActivity, 48);
        ServiceRegistry.release(mActivity, 16);

        tabPresenter.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (moreMenu != null) {
            moreMenu.onNewIntent(intent);
        }
    }

    /**
     * Masks off the low four bits of the type (0x1724 becomes 0x1720) and matches the result
     * against each tab's view type. A result equal to this view's own type, or one that matches
     * nothing, falls back to the last tab; with only the More tab that is index 0. The full type
     * is then written back under "launch_view_type".
     */
    private void routeToView(int launchView, Intent launchIntent) {
        int targetTab;
        targetTab = (launchView & 0xfff0);

        int indexOfTargetTab = -1;
        if (targetTab != getViewType() && tabList != null) {
            for (int index = 0; index < tabList.size(); ++index) {
                TabItem item = tabList.get(index);
                if (item.getViewType() == targetTab) {
                    indexOfTargetTab = index;
                    break;
                }
            }
        }

        if (indexOfTargetTab == -1) {
            indexOfTargetTab = tabList.size() - 1;
        }

        if (launchIntent == null) {
            launchIntent = new Intent();
        }
        launchIntent.putExtra("launch_view_type", launchView);
        tabPresenter.setTabState(indexOfTargetTab);
    }

    /**
     * A stored type with a nonzero low byte, such as 0x1724, is routed as given. A byte-aligned
     * type such as 0x1700, or no type at all with no nonzero "resume_from", routes to 1824
     * (0x720). onShow runs in every case, even for a null Intent.
     */
    private void applyLaunchView() {
        if (launchIntent != null) {
            int launchView = launchIntent.getIntExtra("launch_view_type", -1);
            if (launchView != -1) {
                if ((launchView & 0xff00) != launchView) {
                    routeToView(launchView, launchIntent);
                } else {
                    routeToView(1824, launchIntent);
                }
            } else if (launchIntent.getIntExtra("resume_from", 0) == 0) {
                routeToView(1824, launchIntent);
            }
        }

        tabPresenter.onShow(launchIntent);
    }

    private void loadTabs() {
        if (tabList == null) {
            tabPresenter.update();

            tabList = new ArrayList<>();

            moreMenu = new MoreSettingTab(mActivity);

            tabList.add(moreMenu);

            for (TabItem item : tabList) {
                tabPresenter.setTabItem(item);
            }

            // The reminder logic runs only while key 8230 is false. When 8231 is set, the flags
            // are swapped, 4140 is set to 1 and the time is saved. Otherwise the 8230 flag is kept
            // only while fewer than 4140 days have passed since the time under 12298; for example,
            // with 2 days that is 172800000 ms.
            if (!mainService.getBoolean(8230)) {
                boolean shouldShowRemindDialog;
                if (mainService.getBoolean(8231)) {
                    mainService.setBoolean(8230, true);
                    mainService.setBoolean(8231, false);
                    mainService.setInt(4140, 1);
                    shouldShowRemindDialog = true;
                } else {
                    shouldShowRemindDialog = mainService.getBoolean(8230);
                    int notifyTimes = mainService.getInt(4140);
                    long lastShownTime = mainService.getLong(12298);
                    boolean needToBeShownAgain =
                        (System.currentTimeMillis() - lastShownTime
                                       < notifyTimes * 86400000)
                                    ? false : true;

                    shouldShowRemindDialog = shouldShowRemindDialog && !needToBeShownAgain;
                }

                if (shouldShowRemindDialog) {
                    saveLastShown();
                }
            }
        }

        applyLaunchView();
    }

    @Override
    public void onConnected() {
        // The connection is checked again here, and loadTabs is run through the handler instead of
        // inside this listener callback.
        if (resumed && mainService.isConnected()) {
            handler.sendEmptyMessage(MSG_LOAD_TABS);
        }
    }

    @Override
    public void onDisconnected() {
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_LAST_SHOW: {
                    saveLastShown();
                }
                break;

                case MSG_LOAD_TABS: {
                    loadTabs();
                }
                break;

                default:
                    break;
            }
        }
    };

    private static final int MSG_SAVE_LAST_SHOW = 1;
    private static final int MSG_LOAD_TABS = 2;

    /**
     * Stores the current wall-clock time under key 12298; loadTabs measures the reminder interval
     * from this value.
     */
    void saveLastShown() {
        mainService.setLong(12298, System.currentTimeMillis());
    }
}
