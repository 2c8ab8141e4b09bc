/*
 * Sends a non-null runtime exception to the main looper as a what-0 message at the front of the
 * queue, but only when no what-0 message is already waiting.
 */
package app.http.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 把异常发送给主线程的Handler处理，队列中已有未处理的异常时不再发送
 */
public class ErrorReporter {

  public static Handler mainHandler = new MainLooperHandler(Looper.getMainLooper());

  public static void report(RuntimeException exception) {
    if (exception == null) {
      return;
    }

    // A burst of failures produces one pending message; later exceptions are dropped until it is
    // handled.
    if (!mainHandler.hasMessages(0 /* what */)) {
      mainHandler.sendMessageAtFrontOfQueue(mainHandler.obtainMessage(0 /* what */, exception));
    }
  }
}
