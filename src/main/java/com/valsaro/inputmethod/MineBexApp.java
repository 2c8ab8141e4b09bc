/*
 * Global Application that runs in each of the app's processes and sets that process up at start.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate gets the assist connector
 * from ServiceRegistry and registers this object as its ConnectionListener, so onConnected can
 * later install the API request config that reads the login session from that connector. It then
 * sets up sharing, security and analytics, sorts the process by name into a type from 1 to 4 kept
 * in a static, does that type's own setup, and ends with crash reporting and network start-up in
 * every process.
 */
package com.valsaro.inputmethod;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import app.analyse3.AnalyseUtils;
import app.share.ShareConfig;
import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.device.system.log.DebugLog;
import com.valsaro.inputmethod.setting.base.SettingsHelper;
import com.valsaro.inputmethod.webview.BdPtrLoadingLayout;

import app.assist.bridge.AssistServiceProxy;
import app.config.AnalyseConfig;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.device.info.ConfigCache;
import app.diagnostics.CrashReporter;
import app.net.request.BaseApiRequest;
import app.pulltorefresh.config.PullToRefreshConfig;
import app.vibrate.AppInfo;
import assist.settings.AssistSettings;

/**
 * 描述：定义全局应用，用于提供应用服务、管理生命周期等操作
 *
 */
public final class MineBexApp extends Application implements ConnectionListener {

    /**
     * Set in onCreate and null before it. The request config built in onConnected reads the
     * session from it on each call.
     */
    AssistServiceProxy assistService;

    /**
     * 存储当前的进程类型，用于标识是否处于输入法进程还是其他进程
     */
    private static int processType;

    /**
     * 获取当前的进程类型
     */
    public static int getProcessType() {
        // Holds 0 until onCreate has run in this process. After that it is 2 for the settings
        // process, 3 for assist, 4 for hybrid and 1 for any other name. Statics are per process,
        // so each process sees only its own type.
        return processType;
    }

    /**
     * Whether the given application runs in the assist process (type 3).
     */
    public static boolean isAssistProcessOf(MineBexApp app) {
        // The argument is not read; the result comes only from the static type that onCreate set
        // for the current process.
        return processType == 3;
    }

    /**
     * The assist connector that the application acquired at its start.
     */
    public static AssistServiceProxy getHybridConfig(MineBexApp app) {
        // Returns null if called before onCreate has acquired the connector.
        return app.assistService;
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes from secondary dex files can be loaded by the time
        // onCreate and the other components start.
        MultiDex.install(this);
    }

    /**
     * Nothing is undone here, so the request config installed on connect stays in place after a
     * disconnect.
     */
    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onConnected() {
        {
            // Runs on every connect notification and installs a new global config each time. Its
            // getters are called lazily, so getSessionId returns the connector's current login
            // session, not the one present at connect time.
            BaseApiRequest.setBaseApiConfig(new BaseApiRequest.ApiRequestConfig() {
                @Override
                public String getServerUrl() {
                    return "https://api.ime-gateway.example/gateway/route.html";
                }

                @Override
                public String encrypt(String content) {
                    // Depends on SecurityUtils.init having run in onCreate, which happens before
                    // this callback can be registered and fire.
                    return SecurityUtils.sign(content, true);
                }

                @Override
                public String getSessionId() {
                    return assistService.getLoginSession();
                }

                @Override
                public String getBusinessName() {
                    return "bbinput";
                }

                @Override
                public Context getContext() {
                    // The Application itself serves as the context for requests.
                    return MineBexApp.this;
                }
            });
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        //初始化调试日志控制
        DebugLog.setDebug(true);
        //获取业务助手服务接口
        assistService = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        // Registering here is what leads to onConnected being called and the API config being
        // installed.
        assistService.addListener(this);
        //初始化分享模块配置
        ShareConfig.ShareConfigBuilder shareBuilder = ShareConfig.builder();
        shareBuilder.wxAppId = "YOUR_WECHAT_APP_ID";
        ShareConfig.init(shareBuilder);
        //应用安全模块配置
        SecurityUtils.init(this);
        //初始化统计模块
        AnalyseUtils.init(MineBexApp.this);
        //按进程名区分进程类型，并做各进程自己的初始化
        String processName = AppInfo.getCurrentProcessName(MineBexApp.this);
        // The literal is the receiver of equals, so a null process name matches no branch and
        // falls through to type 1.
        if ("com.valsaro.inputmethod.settings".equals(processName)) {
            processType = 2;
            // Created only once per process; a later onCreate keeps the existing instance.
            if (SettingsHelper.instance == null) {
                SettingsHelper.instance = new SettingsHelper(this);
            }
        } else if ("com.valsaro.inputmethod.assist".equals(processName)) {
            processType = 3;
            ConfigCache.init(this);
            AssistSettings.getInstance(this);
            // The assist process uses AnalyseConfig for its API requests instead of the config
            // from onConnected.
            BaseApiRequest.setBaseApiConfig(new AnalyseConfig(this));
        } else if ("com.valsaro.inputmethod.hybrid".equals(processName)) {
            processType = 4;
            // From API 28 each process that uses WebView needs its own data directory. The suffix
            // here is "4", and it must be set before any WebView is created in this process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //多进程使用 WebView 时每个进程需要各自的数据目录
                WebView.setDataDirectorySuffix(String.valueOf(processType));
            }
            PullToRefreshConfig.Builder builder = PullToRefreshConfig.builder();
            // Pull-to-refresh lists in this process use BdPtrLoadingLayout as their loading view.
            builder.loaderClass = BdPtrLoadingLayout.class;
            PullToRefreshConfig.install(builder);
            //页面要求新版本时的更新检测
            HBUpdateAgent.init(this);
        } else {
            processType = 1;
        }
        // These steps run in every process after the per-process branch. NetManager is
        // initialised, configured and then started, in that order.
        CrashReporter.init(getApplicationContext());
        NetManager.init(this);
        NetManager.configure();
        NetManager.start();
    }
}
