package app.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Rethrows a reported exception (message 0) on the main thread, where the crash handler sees it.
 */
public class MainLooperHandler extends Handler {

  public MainLooperHandler(Looper looper) {
    super(looper);
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0 && msg.obj instanceof RuntimeException) {
      throw (RuntimeException) msg.obj;
    }
  }
}
