/*
 * Owns the download dialogs for one DownloadHelper: a progress dialog while a download runs and a
 * result dialog when it fails. It holds at most one of each, and showing a new one first dismisses
 * the previous one if it is still on screen. Every dialog passes through showDialog, which either
 * shows it directly or hands it up to the host. Button clicks and cancels go back to the
 * controller through DialogClickListener and DialogCancelListener.
 */
package app.download.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ime.core.service.download.ui.interfaces.DownloadController;
import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadDialogHost;
import app.ime.core.service.download.ui.interfaces.DownloadDialogUi;
import app.emoticon.stroke.StrokeProgressListener;
import app.util.common.UiUtils;
import com.valsaro.inputmethod.R;

/**
 * 下载弹框管理器
 */

public class DownloadDialogManager implements DownloadDialogUi {

    /** 上下文句柄 */
    public Context context;
    /** 上级管理器，用于显示弹框 */
    public DownloadDialogHost host;
    /** 下载控制器 */
    public DownloadController controller;
    /** 按钮点击事件监听器 */
    public DialogInterface.OnClickListener clickListener = new DialogClickListener(this);

    /**
     * 结果弹框（下载出错时展示）
     */
    public Dialog resultDialog;
    /** 下载进度弹框 */
    public DownloadProgressDialog progressDialog;

    /**
     * The listeners cast controller to DownloadHelper, so it must be one.
     */
    public DownloadDialogManager(Context context, DownloadDialogHost host, DownloadController controller) {
        this.context = context;
        this.host = host;
        this.controller = controller;
    }

    /**
     * A null dialog is ignored. When a host is set it must be a StrokeProgressListener, and its owner's
     * host shows the dialog instead of this one.
     */
    public void showDialog(Dialog dialog) {
        if (null == dialog) {
            // dialog不应该为空
            return;
        }
        if (null != host) {
            // 重定向给上级管理器去显示
            ((StrokeProgressListener) host).owner.host.showDialog(dialog);
            return;
        }
        dialog.show();
    }

    /**
     * 展示下载进度弹框
     *
     * @param type       下载类型
     * @param title      下载标题
     * @param hideButton 是否展示 "隐藏" 按钮
     */
    public void showProgressDialog(int type, String title, boolean hideButton) {

        // The old dialog is dismissed before it is replaced, so it does not stay on screen once
        // the field points to the new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new DownloadProgressDialog(this.context);
        progressDialog.setIcon(0);
        progressDialog.setTitle(title);
        progressDialog.setStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The positive button appears only when asked for; DownloadHelper passes isRunning() here,
        // and clicking the button runs cancelDownload.
        if (hideButton) {
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getText(R.string.button_text_hide_download), clickListener);
        }
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getText(R.string.button_text_cancel_download), clickListener);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        // The bar starts indeterminate; the ON_ADDED handler switches it to a determinate bar once
        // a total size above zero is known.
        progressDialog.setIndeterminate(true);
        showDialog(progressDialog);
    }

    /**
     * 展示结果弹框
     *
     * @param status    下载任务信息
     */
    public void showResultDialog(TaskInfo status) {
        if (status == null) {
            return;
        }
        // getStateText turns the task's state into the dialog message.
        int errorCode = status.state;
        boolean paused = status.paused;
        String title = status.name;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }

        // A paused task with a non-null extra gets two buttons, both wired to the no-op
        // ConfirmClickListener; any other task gets a single cancel button.
        if (paused && status.extra != null) {
            resultDialog = UiUtils.buildDialog(this.context, title,
                    UiUtils.getStateText(this.context, errorCode),
                    new ConfirmClickListener(this), this.context.getString(R.string.button_text_iknown),
                    this.context.getString(R.string.button_text_check));
        } else {
            resultDialog = UiUtils.buildDialog(this.context, title,
                    UiUtils.getStateText(this.context, errorCode), context.getString(R.string.button_text_cancel));
        }

        showDialog(resultDialog);
    }

    /**
     * Only a dialog that is still showing is cleared. A hidden one keeps its reference, so the
     * handler's progressDialog == null check will then skip creating a new dialog.
     */
    public void dismissDialogs() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
