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
import com.valsaro.device.system.log.DebugLog;
import com.valsaro.device.system.util.ProcessUtils;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.common.AppInitializer;
import com.valsaro.inputmethod.service.assist.client.common.ConfigStore;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.storage.prefs.AssistPrefs;
import com.valsaro.inputmethod.setting.base.SettingsHelper;
import com.valsaro.inputmethod.webview.BdPtrLoadingLayout;

/**
 * 描述：定义全局应用，用于提供应用服务、管理生命周期等操作
 *
 */
public final class MineBexApp extends Application implements ConnectionListener {

    AssistClient assistService;

    /**
     * 存储当前的进程类型，用于标识是否处于输入法进程还是其他进程
     */
    private static int processType;

    /**
     * 获取当前的进程类型
     */
    public static int getProcessType() {
        return processType;
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onConnected() {
        {
            BaseApiRequest.setBaseApiConfig(new BaseApiRequest.ApiConfig() {
                @Override
                public String getBaseUrl() {
                    return "http://api.ime-gateway.example/gateway/route.html";
                }

                @Override
                public String sign(String content) {
                    return SecurityUtils.sign(content, true);
                }

                @Override
                public String getSession() {
                    return assistService.getSession();
                }

                @Override
                public String getAppName() {
                    return "bbinput";
                }

                @Override
                public Context getContext() {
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
        assistService = (AssistClient) ServiceRegistry.getService(this, 48);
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
        String processName = ProcessUtils.getProcessName(MineBexApp.this);
        if ("com.valsaro.inputmethod.settings".equals(processName)) {
            processType = 2;
            if (SettingsHelper.instance == null) {
                SettingsHelper.instance = new SettingsHelper(this);
            }
        } else if ("com.valsaro.inputmethod.assist".equals(processName)) {
            processType = 3;
            ConfigStore.init(this);
            AssistPrefs.init(this);
        } else if ("com.valsaro.inputmethod.hybrid".equals(processName)) {
            processType = 4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //多进程使用 WebView 时每个进程需要各自的数据目录
                WebView.setDataDirectorySuffix(String.valueOf(processType));
            }
            com.handmark.pulltorefresh.library.a.b_2.a_2 builder = com.handmark.pulltorefresh.library.a.b_2.b();
            builder.a = BdPtrLoadingLayout.class;
            com.handmark.pulltorefresh.library.a.b_2.a(builder);
        } else {
            processType = 1;
        }
        AppInitializer.init(getApplicationContext());
        NetManager.init(this);
        NetManager.configure();
        NetManager.start();
    }
}
