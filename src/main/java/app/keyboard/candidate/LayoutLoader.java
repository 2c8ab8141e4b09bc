/*
 * Fetches, populates and delivers one keyboard layout on a worker, then posts it to callback
 * through postLayoutUpdate. A view already cached in the host is only re-measured; otherwise the
 * layout is read from the skin provider. A missing landscape layout falls back to the portrait one
 * populated for landscape, while a missing portrait layout is fatal. host.landscapeKeys records
 * which keyboard and layout pairs have a real landscape layout, and that decides how resolveItem
 * is called on later cache hits.
 */
package app.keyboard.candidate;

import app.dict.scale.LayoutMetrics;
import app.layout.tree.ContainerNode;
import app.layout.tree.LayoutProvider;
import app.report.util.ReportUtils;
import app.userdata.remote.PanelLoadCallback;

public class LayoutLoader implements Runnable {
    public final SkinDataImpl host;
    public final boolean landscape;
    public final int layoutType;
    public final int keyboardType;
    public final PanelLoadCallback callback;

    public LayoutLoader(SkinDataImpl host, boolean landscape, int layoutType, int keyboardType, PanelLoadCallback callback) {
        this.host = host;
        this.landscape = landscape;
        this.layoutType = layoutType;
        this.keyboardType = keyboardType;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean orientation = landscape;
        // Special layout types are always fetched and cached as portrait.
        if (host.isSpecialKey(layoutType)) {
            orientation = false;
        }

        ContainerNode cached = host.getView(keyboardType, layoutType, orientation);
        if (cached != null) {
            LayoutMetrics param;
            // Only pairs fetched with a real landscape layout take this path, passing false as the
            // third argument.
            if (orientation && host.landscapeKeys.contains(SkinDataImpl.makeViewKey(keyboardType, layoutType))) {
                param = host.resolveItem(orientation, cached, false);
            } else {
                // Special types pass true as the first argument, although their view was fetched
                // as portrait.
                param = host.resolveItem(host.isSpecialKey(layoutType) ? true : orientation, cached, true);
            }
            host.postLayoutUpdate(cached, callback, landscape, keyboardType, layoutType, param);
            return;
        }

        int layoutSet = host.getLayoutInfo().defaultId;
        // defaultMetrics supplies the resolution folder name, so it is loaded first if it is still
        // missing.
        if (host.defaultMetrics == null) {
            host.loadLayoutMetrics(false, null, false);
        }

        ContainerNode fetched = ((LayoutProvider) host.skinDataHolder.get()).getLayout(
                keyboardType, layoutSet, layoutType, orientation, host.defaultMetrics.matchedSize);
        if (fetched == null || fetched.isBoundsNull()) {
            // A missing portrait layout has no fallback; it aborts with the keyboard type, layout
            // type, layout set and resolution in the message.
            if (!landscape) {
                throw new RuntimeException(ReportUtils.startBuilder("Layout data null,land")
                        .append(landscape).append(",layouttype:").append(layoutType)
                        .append(",keyboardtype:").append(keyboardType).append(", LayoutSet:")
                        .append(layoutSet).append(", Res:").append(host.defaultMetrics.matchedSize)
                        .toString());
            }

            ContainerNode delayed = host.getView(keyboardType, layoutType, false);
            if (delayed == null) {
                delayed = ((LayoutProvider) host.skinDataHolder.get()).getLayout(
                        keyboardType, layoutSet, layoutType, false, host.defaultMetrics.matchedSize);
                if (delayed == null || delayed.isBoundsNull()) {
                    throw new RuntimeException(ReportUtils.startBuilder("Layout data null,land")
                            .append(landscape).append(",layouttype:").append(layoutType)
                            .append(",keyboardtype:").append(keyboardType).toString());
                }
            }
            // The portrait node is populated for landscape and resolved with true and true.
            delayed.populate(host.context, host, true, host.themeManager, host.isLayoutSupported(host.themeManager, layoutType), host.themeManager.parsedTheme.scale);
            LayoutMetrics param = host.resolveItem(true, delayed, true);
            // landscapeKeys holds Integers and remove(int) removes by position, so the index is
            // looked up first. Dropping the key sends later cache hits down the same resolveItem
            // arguments as this fallback.
            int index = host.landscapeKeys.indexOf(SkinDataImpl.makeViewKey(keyboardType, layoutType));
            if (index != -1) {
                host.landscapeKeys.remove(index);
            }
            host.postLayoutUpdate(delayed, callback, landscape, keyboardType, layoutType, param);
        } else {
            LayoutMetrics param;
            if (orientation) {
                // Marks the pair as having a real landscape layout for later cache hits.
                host.landscapeKeys.add(Integer.valueOf(SkinDataImpl.makeViewKey(keyboardType, layoutType)));
                param = host.resolveItem(true, fetched, false);
            } else {
                param = host.resolveItem(host.isSpecialKey(layoutType), fetched, true);
            }
            fetched.populate(host.context, host, orientation, host.themeManager, host.isLayoutSupported(host.themeManager, layoutType), host.themeManager.parsedTheme.scale);
            host.postLayoutUpdate(fetched, callback, landscape, keyboardType, layoutType, param);
        }
    }
}
