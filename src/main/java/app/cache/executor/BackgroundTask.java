/*
 * Routes the results and progress of background tasks back through a Handler as Message objects
 * carrying TaskArgs. TaskResultHandler reads msg.what. Code 1 passes the first data item to
 * finishWithResult, code 2 passes all data to publish, and any other code is dropped.
 * finishWithResult treats every task as a UserWordPage upload task. A cancelled task gets
 * onCancelled; otherwise, while the page is not destroyed, its dialog is dismissed and a confirm
 * dialog reports the outcome.
 */
package app.cache.executor;

import android.os.Handler;
import android.os.Message;

import app.engine.thread.BaseAsyncTask;
import app.settings.traffic.UserWordPage;
import support.common.view.util.helper.UiUtils;

import com.valsaro.inputmethod.R;

public abstract class BackgroundTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {
    /**
     * Built through the implicit Handler() constructor, so it handles messages on the looper of
     * the thread that first initializes BackgroundTask.
     */
    public static final Handler uiHandler = new TaskResultHandler(null);

    public static class TaskArgs<Data> {
        public final BackgroundTask task;
        public final Data[] data;

        public TaskArgs(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public static class TaskResultHandler extends Handler {
        public TaskResultHandler(Noop nop) {
        }

        @Override
        public void handleMessage(Message msg) {
            TaskArgs result = (TaskArgs) msg.obj;
            switch (msg.what) {
                case 1:
                    BackgroundTask.finishWithResult(result.task, result.data[0]);
                    return;
                case 2:
                    BackgroundTask.publish(result.task, result.data);
                    return;
                default:
                    return;
            }
        }
    }

    public static void finishWithResult(BackgroundTask task, Object result) {
        if (task.cancelled.get()) {
            task.onCancelled();
            return;
        }
        UserWordPage.UploadTask uploadTask = (UserWordPage.UploadTask) task;
        Integer num = (Integer) result;
        if (!UserWordPage.isDestroyed(uploadTask.page)) {
            UserWordPage.dismissDialog(uploadTask.page);
            // Result 0 picks the success tip, 2 picks the invalid tip and any other number picks
            // the failure tip; for example, 1 shows the failure text.
            String message = num.intValue() == 0 ? UserWordPage.getActivity(uploadTask.page).getString(R.string.setting_speech_upload_dict_succeed_tip) : num.intValue() == 2 ? UserWordPage.getPageActivity(uploadTask.page).getString(R.string.setting_speech_upload_dict_invalid_tip) : UserWordPage.getAttachedActivity(uploadTask.page).getString(R.string.setting_speech_upload_dict_failed_tip);
            UserWordPage.setConfirmDialog(uploadTask.page, UiUtils.createAlertDialog(UserWordPage.getHostActivity(uploadTask.page), UserWordPage.getOwnerActivity(uploadTask.page).getString(R.string.setting_speech_personal_dictionary), message, UserWordPage.getBoundActivity(uploadTask.page).getString(R.string.button_text_confirm)));
            UserWordPage.getConfirmDialog(uploadTask.page).show();
        }
    }

    public static void publish(BackgroundTask task, Object[] data) {
        task.onProgressUpdate(data);
    }
}
