/*
 * Handles status changes for download tasks of priority 8. On state 0 the downloaded file is
 * parsed as a theme, added to the manager's repository and posted to the handler, and then the
 * skin id in the task extras may be enabled. Any other state, or a task with no file name, ends in
 * an install-error toast.
 */
package app.skin.manager;

import android.os.Bundle;

import app.common.ui.UiUtils;
import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;
import app.skin.model.SkinEntry;
import app.style.ThemeInfo;

import com.valsaro.inputmethod.R;

public class SkinInstallHandler extends DownloadCallback {
    
    public final SkinManager owner;

    public SkinInstallHandler(SkinManager skinManager) {
        super();
        owner = skinManager;
    }

    @Override
    public void onAdded(TaskInfo task) {
    }

    @Override
    public void onRemoved(TaskInfo task) {
    }

    @Override
    public void onProgress(TaskInfo task) {
    }

    @Override
    public void onStatusChanged(TaskInfo task) {
        // Tasks with any other priority return at once, without a toast.
        if (task == null || task.priority != 8) {
            return;
        }
        if (task.state == 0) {
            String filename = task.fileName;
            if (filename != null) {
                final ThemeInfo ti = ThemeInfo.loadFromPath(filename);
                if (ti == null) {
                    UiUtils.showToast(owner.context, R.string.setting_skin_install_error, true);
                    return;
                }
                if (ti != null) {
                    SkinEntry entry = new SkinEntry(ti, task.fileName, 280);
                    // The file name is both the entry's path and its key, so the same file name
                    // always gives the same key.
                    entry.key = task.fileName;
                    owner.repository.addLocalSkinData(entry);
                    int curGroup = owner.toMessageType(256);
                    owner.handler.sendMessage(owner.handler.obtainMessage(curGroup | 2, entry));
                }
                // 按下载时主题唯一ID启用主题
                if (owner.loadedFlags == null && task.extra == null) {
                    return;
                }
                // A true flag for task.extra ends here; a missing map or entry counts as false,
                // and the skin is enabled.
                Boolean flag = owner.loadedFlags != null ? owner.loadedFlags.get(task.extra) : null;
                boolean isLoaded = flag != null ? flag.booleanValue() : false;
                if (isLoaded) {
                    return;
                }
                Bundle bundle = task.extras;
                // The id to enable is read from the extras bundle, not from task.extra.
                owner.enableSkin(bundle.getString("SettingSKinDataService.download.id"), 256);
                return;
            }
        }
        UiUtils.showToast(owner.context, R.string.setting_skin_install_error, true);
    }

}
