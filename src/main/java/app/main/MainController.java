/*
 * Builds a tabbed settings screen once two services from ServiceRegistry, keys 16 and 48, are both
 * connected. The constructor acquires both services and wires a TabView. onCreatePage builds the
 * tabs at once when both are connected, or else listens for the missing ones. When a connection
 * arrives, or on onNewIntent, message 2 is posted to MainHandler, which calls initTabs. initTabs
 * fills the tab list once and then calls applyLaunchIntent, which uses the "launch_view_type"
 * extra to pick a tab through openTab. destroy drops pending messages and listeners and releases
 * both services.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.expression.ui.ExpressionTabView;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.setting.base.BaseSettingView;
import app.setting.more.MoreSettingsPage;
import app.skin.shop.SkinShopView;
import app.tab.contract.TabContainer;
import app.tab.contract.TabPage;
import app.ui.tab.TabView;

import java.util.ArrayList;
import java.util.Iterator;

public class MainController extends BaseSettingView implements ConnectionListener, MainTabListener, TabView.OnTabChangeListener {
    public TabContainer tabHost;
    /**
     * Set just before message 2 is posted; onNewIntent and onConnected check it, so between them
     * they post the tab build at most once.
     */
    public boolean initialized;
    /**
     * Set true by onNewIntent and false by onStart; onNewIntent and onConnected only post the tab
     * build while it is true.
     */
    public boolean resumed;
    public ImeServiceClient prefs;
    public final AssistServiceProxy accountManager;
    public Handler handler;
    public PageMarker host;
    public Intent launchIntent;
    /**
     * Stays null until initTabs builds it; openTab's search and onResultIntent both read it.
     */
    public ArrayList<TabPage> tabs;

    public MainController(Activity activity, PageMarker host, Intent intent) {
        super(activity);
        this.handler = new MainHandler(this);
        this.launchIntent = intent;
        this.host = host;
        this.tabHost = new TabView(activity, 2);
        ((TabView) this.tabHost).setOnTabChangeListener(this);
        // Both services are acquired here and released in destroy with the same keys.
        this.prefs = (ImeServiceClient) ServiceRegistry.acquire(activity, 16);
        this.accountManager = (AssistServiceProxy) ServiceRegistry.acquire(activity, 48);
    }

    @Override
    public void onCreatePage(Intent intent) {
        this.tabHost.onCreatePage(intent);
        this.launchIntent = intent;
        // When a service is not yet connected, this controller listens only to that one, and
        // onConnected takes over the build.
        boolean connect = this.prefs.isConnected() && this.accountManager.isConnected();
        if (connect) {
            this.initTabs();
        } else {
            if (!this.prefs.isConnected()) {
                this.prefs.addListener(this);
            }
            if (!this.accountManager.isConnected()) {
                this.accountManager.addListener(this);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.resumed = true;
        this.tabHost.onNewIntent(intent);
        this.launchIntent = intent;
        if (!this.initialized && this.resumed && this.prefs.isConnected() && this.accountManager.isConnected()) {
            this.initialized = true;
            // Message 2 makes MainHandler call initTabs later on the handler's looper, not inside
            // this call.
            this.handler.sendEmptyMessage(2);
        }
        // Once the tabs are built, every new intent is applied to them; a pending build applies it itself.
        if (this.initialized && this.tabs != null) {
            this.applyLaunchIntent();
        }
    }

    @Override
    public void onStart() {
        this.resumed = false;
        this.tabHost.onStart();
    }

    public void openTab(int viewType, Intent intent) {
        int index = -1;
        // The low four bits are masked off to get the tab type: 1824 (0x720) stays 1824, and 1825
        // (0x721) also becomes 1824. Type 1792 is this controller's own type and is never searched
        // for among the tabs.
        int tabType = viewType & 0xfff0;
        if (tabType != 1792 && this.tabs != null) {
            for (int i = 0; i < this.tabs.size(); i++) {
                TabPage page = this.tabs.get(i);
                if (page.getViewType() == tabType) {
                    index = i;
                    break;
                }
            }
        }
        // Unknown view types fall back to the last tab
        if (index == -1) {
            index = this.tabs.size() - 1;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // The tab receives the full view type, low bits included, not the masked tab type.
        intent.putExtra("launch_view_type", viewType);
        this.tabHost.onTabResult(index, intent);
    }

    public final void initTabs() {
        // The list is built only once; later calls go straight to applying the launch intent.
        if (this.tabs == null) {
            // Tabs already in the host are removed first, so the host holds exactly these three
            // pages in list order: skin shop, expression, then more settings.
            this.tabHost.removeTabs();
            this.tabs = new ArrayList();
            SkinShopView skinShopView = new SkinShopView(this.activity, this.host, this.accountManager, this.prefs);
            this.tabs.add(skinShopView);
            ExpressionTabView view = new ExpressionTabView(this.activity);
            this.tabs.add(view);
            MoreSettingsPage morePage = new MoreSettingsPage(this.activity, this.host);
            this.tabs.add(morePage);
            Iterator iter = this.tabs.iterator();
            while (iter.hasNext()) {
                this.tabHost.addTab((TabPage) iter.next());
            }
            // Runs only while boolean 8230 is unset. If 8231 is set, 8230 is set, 8231 is cleared,
            // int 4140 becomes 1, and the launch time is stored.
            if (!this.prefs.getBooleanValue(8230)) {
                boolean disabled = this.prefs.getBooleanValue(8231);
                if (disabled) {
                    this.prefs.setBooleanValue(8230, true);
                    this.prefs.setBooleanValue(8231, false);
                    this.prefs.setIntValue(4140, 1);
                    disabled = true;
                } else {
                    disabled = this.prefs.getBooleanValue(8230);
                    int hours = this.prefs.getIntValue(4140);
                    // The elapsed time since long 12298 is compared with int 4140 days in
                    // milliseconds; for example, 1 gives 86,400,000 ms. The product is computed in
                    // int, so it is exact only up to a value of 24.
                    long duration = System.currentTimeMillis() - this.prefs.getLongValue(12298);
                    boolean expired = duration < (long) (hours * 24 * 60 * 60 * 1000);
                    // The flag stays true only when 8230 reads true and less than that span has
                    // passed; otherwise no time is saved.
                    if (disabled && !expired) {
                        disabled = false;
                    }
                }

                if (disabled) {
                    this.saveLaunchTime();
                }
            }
        }

        this.applyLaunchIntent();
    }

    public final void saveLaunchTime() {
        // Stores the current time under long 12298, which initTabs measures elapsed time from.
        // Nothing is written while the client is disconnected.
        ImeServiceClient client = this.prefs;
        long currentTime = System.currentTimeMillis();
        if (client.isConnected()) {
            try {
                client.service.setLong(12298, currentTime);
            } catch (RemoteException e) {
                // the service is gone; the time is just not stored
            }
        }
    }

    @Override
    public void onConnected() {
        if (!this.initialized) {
            // This runs once per service connection. The build is posted only when both services
            // are connected and resumed is set, and the initialized flag stops a later connection
            // from posting it again.
            if (this.resumed && this.prefs.isConnected() && this.accountManager.isConnected()) {
                this.initialized = true;
                this.handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public int getViewType() {
        // openTab never searches the tabs for this type.
        return 1792;
    }

    @Override
    public View getView() {
        return this.tabHost.getTabView();
    }

    @Override
    public void destroy() {
        // Pending messages are dropped first, so a queued initTabs cannot run after teardown.
        this.handler.removeCallbacksAndMessages(null);
        this.prefs.removeListener(this);
        this.accountManager.removeListener(this);
        ServiceRegistry.release(this.activity, 48, false);
        ServiceRegistry.release(this.activity, 16, false);
        this.tabHost.destroy();
    }

    @Override
    public void onResultIntent(Intent intent) {
        // Expects initTabs to have run, because tabs is null until then.
        Iterator iterator = this.tabs.iterator();

        while (iterator.hasNext()) {
            TabPage page = (TabPage) iterator.next();
            page.onResultIntent(intent);
        }

    }

    public final void applyLaunchIntent() {
        if (this.launchIntent != null) {
            // With no extra (-1), type 1824 is opened by default. An explicit type is passed on
            // only when it has bits outside the 0xff00 mask: 1825 (0x721) is passed on, while 1792
            // (0x700) is not and leaves the tab selection unchanged.
            int viewType = this.launchIntent.getIntExtra("launch_view_type", -1);
            if (viewType == -1) {
                viewType = 1824;
                this.openTab(viewType, this.launchIntent);
            } else if ((viewType & '\uff00') != viewType) {
                this.openTab(viewType, this.launchIntent);
            }
        }

        // The tab host gets the launch intent in every case, even when it is null.
        this.tabHost.onNewIntent(this.launchIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.tabHost.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
