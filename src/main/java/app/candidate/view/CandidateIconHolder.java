/*
 * Supplies the superscript icon for candidate slots: a bundled default drawable, or for slot 512
 * an image from the next remote notice. Network loads go through IconLoadListener, which may later
 * store a rescaled image in cachedIcon. Until then getIcon returns the default. serviceHub and
 * settingsHolder are not set by the constructor and must be assigned before slot 512 is queried.
 */
package app.candidate.view;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.CommonUtils;
import app.device.info.NoticeBase;
import app.dict.BusinessHub;
import app.drawable.ResourceDrawable;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeRequestHandler;
import input.update.model.UpdateItem;
import app.notice.RemoteUpdateClient;

import com.valsaro.inputmethod.R;

/**
 * 候选槽位图标管理器。
 */
public class CandidateIconHolder implements ImeRequestHandler {
    public TintableDrawable cachedIcon;
    public TintableDrawable icon;

    public Context context;
    public BusinessHub settingsHolder;
    public AssistServiceProxy serviceHub;

    public CandidateIconHolder(Context context) {
        this.context = context;
    }

    /** 获取槽位图标（512 用网络图） */
    public TintableDrawable getIcon(int key) {
        // The cached network icon is returned only while a next notice with a non-empty icon URL
        // exists. Otherwise a load starts and this call falls through to the default icon.
        if (key == 512) {
            RemoteUpdateClient client = serviceHub.getTaskManager();
            NoticeBase notice = null;
            if (client != null && client.remote != null) {
                try {
                    notice = client.remote.getNextNotice();
                } catch (RemoteException ignore) {
                }
            }

            if (notice != null && !TextUtils.isEmpty(notice.iconUrl)) {
                if (cachedIcon != null) {
                    return cachedIcon;
                }

                String path = notice.iconUrl;
                CommonUtils.loadBitmap(context, path, new IconLoadListener(this));
            }
        }

        ensureIcon();
        return icon;
    }

    public boolean isFeatureSupported(int slot) {
        if (slot == 512) {
            RemoteUpdateClient client = serviceHub.getTaskManager();
            // With a client present, the slot is supported if the client is alive, else the
            // settings flag decides; no client gives false. Every other slot returns false.
            return client != null ? (client.isAlive() ? true : settingsHolder.settings.isShowDefaultCaidanSuperscriptGuide) : false;
        }

        return false;
    }

    public void onCandidateAction(UpdateItem item) {
        // Only category 1020 starts an icon load; all other items are ignored.
        if (item.category != 1020) {
            return;
        }

        String url = item.iconUrl;
        CommonUtils.loadBitmap(context, url, new IconLoadListener(this));
    }

    /**
     * Creates the default resource drawable on first use; IconLoadListener also calls this to read
     * the default's size.
     */
    public final void ensureIcon() {
        if (icon == null) {
            icon = new ResourceDrawable(context, R.drawable.superscript_bg);
        }
    }
}
