/*
 * Concrete analytics provider built on BaseAnalyseAdapter. It always returns one fixed report URL,
 * whatever base URL it is given. It extends the base callbacks so each event map also gets an app
 * name and version. It also adds a matcher that returns false for every event.
 */
package com.valsaro.inputmethod.analyse;

import android.content.Context;
import android.util.Log;

import com.minebex.common.analyse.model.AnalyseEvent;
import com.minebex.common.analyse.callback.EventCallback;
import com.minebex.common.analyse.callback.EventMatcher;
import com.valsaro.device.system.log.DebugLog;
import com.valsaro.inputmethod.analyse.base.BaseAnalyseAdapter;
import com.valsaro.inputmethod.analyse.base.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：我们自定义的统计工厂适配器，用于客制化 GA（数据分析） 服务，定制行为收口
 *
 */
public final class AnalyseFactoryAdapter extends BaseAnalyseAdapter {

    public AnalyseFactoryAdapter(Context context) {
        super(context);
    }

    @Override
    public final String createReportUrl(String baseUrl) {
        // The incoming value is only logged; the returned URL is constant.
        Log.i("AnalyseFactoryAdapter", "createReportUrl: " + baseUrl);
        String url = "https://c.report.example/m18.gif";
        DebugLog.info("AnalyseFactoryAdapter", "createReportUrl: url = " + url);
        return url;
    }

    @Override
    public final List<EventCallback> getCallbacks() {
        List<EventCallback> callbacks = super.getCallbacks();
        // The base class returns a new ArrayList, so this guard only matters if that behaviour
        // changes.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Added after the base's DeviceInfoAppender, so each event map gets device fields and then
        // app fields.
        callbacks.add(new AppInfoAppender(context));
        return callbacks;
    }

    @Override
    public final List<EventMatcher> getMatchers() {
        // There is no null check here. The code relies on the base returning a fresh mutable list.
        List<EventMatcher> filters = super.getMatchers();
        filters.add(new RejectAllFilter());
        return filters;
    }

    static final class RejectAllFilter implements EventMatcher {
        @Override
        public final boolean matches(AnalyseEvent event) {
            // Returns false for every event passed to it.
            return false;
        }
    }

    static final class AppInfoAppender implements EventCallback {

        private final Context context;

        public AppInfoAppender(Context context) {
            this.context = context;
        }

        @Override
        public final void onEvent(Map<String, Object> map) {
            //appnm
            map.put("appnm", "bzInput");
            // Adds the package's version name, or "unknown" if the lookup throws.
            map.put("version_name", DeviceUtils.getAppVersionName(context));
        }
    }
}
