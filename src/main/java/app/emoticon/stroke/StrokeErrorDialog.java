/*
 * Holds the context, hosts and input mode store that the stroke install path needs, and reports
 * the install result through ErrorHandler. StrokeCheckTask posts message 1 after a successful
 * install, which shows a completion toast and switches the input mode to the code in arg1. It
 * posts message 2 on failure, which shows the install error dialog through the IME manager.
 * StrokeRetryListener reuses the context, host and manager from this object to build a
 * StrokeDownloader.
 */
package app.emoticon.stroke;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.ime.manager.ImeManager;
import app.ime.manager.TipsHost;
import app.assist.bridge.AssistServiceProxy;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;

public class StrokeErrorDialog {
  public Context context;
  public ErrorHandler handler;
  public InputModeManager store;
  public TipsHost host;
  public AssistServiceProxy manager;

  public StrokeErrorDialog(Context context, TipsHost host, AssistServiceProxy manager, InputModeManager store) {
    this.context = context;
    this.host = host;
    this.store = store;
    this.manager = manager;
    this.handler = new StrokeErrorDialog.ErrorHandler(this);
  }

  /**
   * The error dialog goes through the IME manager's presentDialog with false, as the emoticon
   * delete confirmation does.
   */
  public final void showInstallError() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setCancelable(true);
    builder.setTitle(this.context.getString(R.string.app_name));
    builder.setNegativeButton(R.string.button_text_confirm, null);
    builder.setMessage(this.context.getString(R.string.message_downlaod_stroke_install_error));
    ((ImeManager) this.host).presentDialog(builder.create(), false);
  }

  /**
   * The weak reference lets the owner be collected while messages are still queued; a message that
   * arrives after that is dropped.
   */
  static class ErrorHandler extends Handler {
    public WeakReference<StrokeErrorDialog> owner;

    public ErrorHandler(StrokeErrorDialog owner) {
      this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      StrokeErrorDialog dialog = owner.get();
      if (dialog == null) {
        return;
      }

      switch (msg.what) {
        case 1:
          // arg1 is the resultCode given to StrokeCheckTask, passed through unchanged as the input
          // mode to switch to.
          int resultCode = msg.arg1;
          dialog.host.showToastTip(R.string.message_downlaod_stroke_complete);
          ((DefaultInputModeManager) dialog.store).setInputMode(resultCode);
          break;
        case 2:
          dialog.showInstallError();
          break;
        default:
          break;
      }
    }
  }
}
