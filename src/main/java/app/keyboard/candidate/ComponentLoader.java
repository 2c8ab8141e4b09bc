/*
 * Parses the component layout of the current skin on a worker and hands the result back through
 * the host. It reuses the provider's PortLayoutLoader for the matched resolution, or builds it
 * first, and asks it for entry 10 named Comp. It draws the result with the host's theme manager
 * when one is found, then calls postCandidateLoad in every case, with null when nothing was
 * parsed.
 */
package app.keyboard.candidate;

import app.layout.parser.PortLayoutLoader;
import app.layout.tree.LayoutProvider;
import app.layout.tree.ViewRenderer;
import app.userdata.remote.IdLoadCallback;

public class ComponentLoader implements Runnable {
    public final SkinDataImpl host;
    public final boolean refresh;
    public final IdLoadCallback callback;

    public ComponentLoader(SkinDataImpl host, boolean refresh, IdLoadCallback callback) {
        this.host = host;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object holder = host.skinDataHolder.get();
        String resources = host.defaultMetrics.matchedSize;
        LayoutProvider provider = (LayoutProvider) holder;
        // 组件解析器按需创建
        if (provider.switchView == null) {
            // matchedSize must be a decimal string here, since Integer.valueOf throws
            // NumberFormatException otherwise.
            provider.switchView = new PortLayoutLoader(provider.context, Integer.valueOf(resources));
        }
        Object value = provider.switchView.getValue(10, "Comp");
        ViewRenderer comp = value != null ? (ViewRenderer) value : null;
        if (comp == null) {
            host.postCandidateLoad(refresh, null, callback);
        } else {
            comp.draw(host.context, host, false, host.themeManager);
            host.postCandidateLoad(refresh, comp, callback);
        }
    }
}
