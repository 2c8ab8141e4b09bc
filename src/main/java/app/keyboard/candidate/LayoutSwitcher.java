/*
 * Switches the keyboard to layout set layoutId on a worker and reports the outcome through
 * callback. It adapts the current layout type to the target set, then fetches that portrait layout
 * for keyboard 0 and caches it when it has bounds. On success it stores the new id in settings,
 * refreshes user data and posts the updated layout info.
 */
package app.keyboard.candidate;

import app.dict.BusinessHub;
import app.layout.tree.ContainerNode;
import app.layout.tree.LayoutProvider;
import app.layout.tree.LayoutSet;
import app.userdata.remote.SkinOperationContract;

public class LayoutSwitcher implements Runnable {
    public final SkinDataImpl host;
    public final int layoutId;
    public final SkinOperationContract callback;

    public LayoutSwitcher(SkinDataImpl host, int layoutId, SkinOperationContract callback) {
        this.host = host;
        this.layoutId = layoutId;
        this.callback = callback;
    }

    @Override
    public void run() {
        int previousId = ((BusinessHub) host.businessHub).settings.currentLayoutId;
        int targetType = ((BusinessHub) host.businessHub).settings.currentLayoutType;

        // Entering set 2 maps type 16 to 18 and type 0 to 2; leaving set 2 maps them back. For
        // example, type 16 with a switch from set 1 to set 2 fetches type 18. The adjusted type is
        // only used for fetching and caching here.
        if (previousId != layoutId) {
            if (layoutId == 2) {
                if (targetType == 16) {
                    targetType = 18;
                } else if (targetType == 0) {
                    targetType = 2;
                }
            } else if (previousId == 2) {
                if (targetType == 18) {
                    targetType = 16;
                } else if (targetType == 2) {
                    targetType = 0;
                }
            }
        }

        host.removeUnusedViews();
        if (host.defaultMetrics == null) {
            host.loadLayoutMetrics(false, null, false);
        }

        ContainerNode node = ((LayoutProvider) host.skinDataHolder.get()).getLayout(
                0, layoutId, targetType, false, host.defaultMetrics.matchedSize);
        if (node != null && !node.isBoundsNull()) {
            node.populate(host.context, host, false, host.themeManager, host.isLayoutSupported(host.themeManager, targetType), host.themeManager.parsedTheme.scale);
            host.putView(0, targetType, false, node);
        }

        // Success needs only a non-null node, even one whose bounds were null and which was not
        // cached; failure reports the previous id.
        if (node != null) {
            if (((BusinessHub) host.businessHub).settings.currentLayoutId != layoutId) {
                ((BusinessHub) host.businessHub).settings.currentLayoutId = layoutId;
                ((BusinessHub) host.businessHub).settings.putValue("current_layout_id",
                        Integer.valueOf(((BusinessHub) host.businessHub).settings.currentLayoutId));
            }
            ((BusinessHub) host.businessHub).userData.onAttach(host.context);
            LayoutSet info = host.layoutInfo;
            info.defaultId = layoutId;
            host.postLayoutInfo(info);
            callback.onSkinStateChanged(true, layoutId);
        } else {
            callback.onSkinStateChanged(false, previousId);
        }
    }
}
