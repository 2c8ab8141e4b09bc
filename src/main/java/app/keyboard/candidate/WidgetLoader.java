/*
 * Supplies the widget view for widgetId, parsing the skin's whole widget set once. When the host
 * already holds the set, the callback runs directly on this thread, possibly with null. Otherwise
 * the set is parsed as entry 28 named Widget, and each item is drawn at scale 1.0. The set is then
 * stored in the host, and the result goes through postThemeLayout.
 */
package app.keyboard.candidate;

import android.util.SparseArray;

import app.layout.parser.PortLayoutLoader;
import app.layout.tree.LayoutProvider;
import app.layout.tree.StyleLink;
import app.userdata.remote.IdLoadCallback;

public class WidgetLoader implements Runnable {
    public final SkinDataImpl host;
    public final int widgetId;
    public final IdLoadCallback callback;
    public final boolean visible;

    public WidgetLoader(SkinDataImpl host, int widgetId, IdLoadCallback callback, boolean visible) {
        this.host = host;
        this.widgetId = widgetId;
        this.callback = callback;
        this.visible = visible;
    }

    @Override
    public void run() {
        SparseArray<StyleLink> views = host.getDynamicViews();
        if (views != null) {
            StyleLink view = views.get(widgetId);
            callback.onTypedEvent(widgetId, visible, view);
            return;
        }

        Object holder = host.skinDataHolder.get();
        // defaultMetrics must already be loaded here, and its matchedSize must be a decimal string
        // for Integer.valueOf below.
        String resources = host.defaultMetrics.matchedSize;
        LayoutProvider provider = (LayoutProvider) holder;
        // 组件解析器按需创建
        if (provider.switchView == null) {
            provider.switchView = new PortLayoutLoader(provider.context, Integer.valueOf(resources));
        }
        Object value = provider.switchView.getValue(28, "Widget");
        SparseArray<StyleLink> result = value != null ? (SparseArray<StyleLink>) value : null;
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                StyleLink item = result.valueAt(i);
                item.drawStyle(host.context, item.linkedStyle, host, false, host.themeManager, true, false, 1.0f);
            }
            host.setDynamicViews(result);
            StyleLink target = result.get(widgetId);
            // If the parsed set lacks this id, a null view is posted, as on the cached path.
            if (target != null) {
                host.postThemeLayout(widgetId, visible, target, callback);
            } else {
                host.postThemeLayout(widgetId, visible, null, callback);
            }
        } else {
            // A failed parse stores nothing, so the next request parses again.
            host.postThemeLayout(widgetId, visible, null, callback);
        }
    }
}
