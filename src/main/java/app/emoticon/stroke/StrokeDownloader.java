/*
 * Starts a stroke map download and reports problems as dialogs. checkAndStart first checks the
 * network and the SD card, showing a message dialog and returning true when either is missing.
 * Otherwise it registers itself as the callback on the request client from the assist proxy,
 * returning false only when no client is available. All UI work runs on StrokeHandler, which holds
 * the downloader weakly. There, message 1 hands a URL to the download helper, message 2 shows the
 * failure dialog and message 3 calls checkAndStart again.
 */
package app.emoticon.stroke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import support.common.base.platform.util.UiUtils;
import app.vibrate.NetworkUtils;
import app.ime.manager.TipsHost;
import app.assist.bridge.AssistServiceProxy;
import app.download.ui.DownloadDialogManager;
import app.download.ui.DownloadHelper;
import app.download.api.DownloadProvider;
import app.ime.core.service.download.ui.interfaces.DownloadDialogUi;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.net.request.ApiResponse;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;

public class StrokeDownloader implements ResultListener {
  public ProgressDialog progressDialog;
  public TipsHost host;
  public Context context;
  public StrokeHandler handler;
  public AssistServiceProxy manager;

  public StrokeDownloader(Context context, TipsHost host, AssistServiceProxy manager) {
    this.host = host;
    this.context = context;
    this.handler = new StrokeHandler(this);
    this.manager = manager;
  }

  /**
   * The result tells whether the attempt was handled, not whether a download began: a missing
   * network or SD card still returns true, and StrokeRetryListener schedules a retry only on
   * false.
   */
  public final boolean checkAndStart() {
    if (!NetworkUtils.isNetworkAvailable(this.context)) {
      showMessageDialog(this.context.getString(R.string.message_downlaod_stroke_title),
          this.context.getString(R.string.tip_connection_network_fail_dialog));
      return true;
    } else if (!UiUtils.isSdCardAvailable()) {
      showMessageDialog(this.context.getString(R.string.message_downlaod_stroke_title),
          this.context.getString(R.string.error_sdcard_invalid));
      return true;
    } else {
      OperationClient iDownloadSetIpcManager = this.manager.createCallbackRegistry();
      if (iDownloadSetIpcManager == null) {
        return false;
      }
      ((RemoteRequest) iDownloadSetIpcManager).callback = this;
      return true;
    }
  }

  public final void showMessageDialog(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setCancelable(true);
    builder.setTitle(title);
    builder.setNegativeButton(R.string.button_text_confirm, null);
    builder.setMessage(message);
    // The dialog is shown through the tips host, and the confirm button has no listener, so
    // clicking it only closes the dialog.
    this.host.showDialog(builder.create());
  }

  @Override
  public void onResult(int code, ApiResponse data, int requestType) {
    // Every result posts message 2, whatever the code, type or data, and that message shows the
    // request-failed dialog.
    handler.sendEmptyMessage(2);
  }

  /**
   * Created without an explicit looper, so it binds to the looper of the thread that constructs
   * the StrokeDownloader.
   */
  static class StrokeHandler extends Handler {
    public WeakReference<StrokeDownloader> owner;

    public StrokeHandler(StrokeDownloader owner) {
      this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      StrokeDownloader downloader = owner.get();
      if (downloader == null) {
        return;
      }

      switch (msg.what) {
        case 1:
          // Message 1 must carry the download URL as a String in obj.
          String url = (String) msg.obj;
          DownloadProvider downloadHelper = downloader.manager.getInfoProvider();
          // progressDialog must already be set when message 1 arrives, since it is dismissed
          // before the download UI takes over.
          downloader.progressDialog.dismiss();
          DownloadDialogManager downloadManager =
              new DownloadDialogManager(downloader.context,
                  new StrokeProgressListener(downloader), (DownloadHelper) downloadHelper);
          DownloadHelper helper = (DownloadHelper) downloadHelper;
          // Replace any dialog still attached to the helper.
          DownloadDialogUi previousDialog = helper.dialogUi;
          if (previousDialog != null) {
            ((DownloadDialogManager) previousDialog).dismissDialogs();
          }
          helper.dialogUi = downloadManager;
          if (helper.dialogUi != null) {
            helper.handler = new DownloadHelper.DownloadHandler(helper);
          }
          // The file is saved at the stroke map zip path on the SD card, and the stroke message
          // title doubles as the download title.
          helper.download(5, downloader.context.getString(R.string.message_downlaod_stroke_title),
              null, url, StrokeFiles.getMapZipPath(), 2490378);
          break;
        case 2:
          downloader.showMessageDialog(downloader.context.getString(R.string.message_downlaod_stroke_title),
              downloader.context.getString(R.string.message_downlaod_stroke_require_failed));
          break;
        case 3:
          // Message 3 is the delayed retry posted by StrokeRetryListener; the return value is
          // ignored here, so a second false result schedules no further retry.
          downloader.checkAndStart();
          break;
        default:
          break;
      }
    }
  }
}
