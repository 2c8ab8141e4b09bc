/*
 * Supplies the analytics pipeline with its upload address, its upload decision and the common
 * parameters added to each report, all driven by the service proxy obtained in the constructor.
 * buildUrl and shouldUploadNow both read the same isApolloEnabled flag, so the endpoint choice and
 * the upload answer always change together. handle fills each parameter map with app name, version
 * name, channel and user id. The connection callbacks are empty.
 */
package app.analyse3;

import android.content.Context;
import android.util.Log;

import app.analyse.listener.EventFilter;
import app.analyse.listener.ParamsHandler;
import app.analyse.model.Event;
import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.device.GzipPoster;
import app.report.util.ReportUtils;

import java.util.Map;

/**
 * 埋点上报的地址与公共参数配置
 */
public class AnalyseFactoryAdapter  extends GzipPoster implements ConnectionListener, EventFilter, ParamsHandler {

    public AssistServiceProxy service;

    public AnalyseFactoryAdapter(Context context) {
        super(context);
        // The registry result is cast and used at once, so a null result would make addListener
        // throw NullPointerException while the adapter is being built.
        service = (AssistServiceProxy) ServiceRegistry.acquire(context, 48);
        service.addListener(this);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * 根据服务状态选择上报地址
     */
    @Override
    public String buildUrl(String originUrl) {
        Log.i("AnalyseFactoryAdapter", "createReportUrl: " + originUrl);
        String url;
        AnalyseUtils.getSdkVersion();
        // originUrl is only logged; the returned address depends solely on the proxy flag.
        if (service.isApolloEnabled()) {
            url = "https://test-stats.example/log/show/app_test.gif";
        } else {
            url = "https://stats.example/m18.gif";
        }
        ReportUtils.logConcatStrings("createReportUrl: url = ", url, "AnalyseFactoryAdapter");
        return url;
    }

    @Override
    public boolean shouldUploadNow(Event event) {
        AnalyseUtils.getSdkVersion();
        return this.service.isApolloEnabled();
    }

    @Override
    public void handle(Map<String, Object> stringObjectMap) {
        stringObjectMap.put("appnm", "bzInput");
        stringObjectMap.put("version_name", AnalyseUtils.getVersionName(context));
        stringObjectMap.put("channel", AnalyseUtils.getChannel(context));

        long uid;
        // Each step of the login chain is checked because any level may be null; if any one is
        // missing, uid is reported as 0 rather than the report failing.
        if (service.getLoginInfo() != null && service.getLoginInfo().getUserMember() != null && service.getLoginInfo().getUserMember().getUserInfo() != null) {
            uid = service.getLoginInfo().getUserMember().getUserInfo().getUid();
        } else {
            uid = 0;
        }
        stringObjectMap.put("uid", uid);
    }
}
