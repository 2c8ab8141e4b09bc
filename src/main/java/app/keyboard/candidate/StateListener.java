/*
 * Reacts only to status changes: a non-null task whose priority is 8 makes the owner post a skin
 * load for the task's file name. All other events are ignored.
 */
package app.keyboard.candidate;

import app.download.ui.DownloadCallback;
import app.download.ui.TaskInfo;

public class StateListener extends DownloadCallback {
        public final SkinDataImpl owner;

        public StateListener(SkinDataImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onStatusChanged(TaskInfo info) {
            if (info == null) {
                return;
            }
            if (info.priority == 8) {
                owner.postLoadSkin(info.fileName);
            }
        }

        @Override
        public void onAdded(TaskInfo info) {
        }

        @Override
        public void onRemoved(TaskInfo info) {
        }

        @Override
        public void onProgress(TaskInfo info) {
        }
    }
