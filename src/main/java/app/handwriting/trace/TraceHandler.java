/*
 * Runs the fade after a stroke: message 2 paints clearPaint over the bitmap, invalidates clipRect
 * and reschedules itself after delay until five frames, then message 1 clears the path, points and
 * counter. With delay 200 the frames fall at 0, 200, 400, 600 and 800 ms.
 */
package app.handwriting.trace;

import android.os.Handler;
import android.os.Message;

public class TraceHandler extends Handler {
  public final HandwritingTrace trace;

  public TraceHandler(HandwritingTrace trace) {
    this.trace = trace;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        trace.handler.removeMessages(2);
        trace.frameCount = 0;
        trace.path.reset();
        trace.points.clear();
        if (trace.mode == HandwritingTrace.TraceMode.QUICK)
          trace.invalidator.invalidateView();
        break;
      case 2:
        if (trace.canvas != null) {
          trace.canvas.drawPaint(trace.clearPaint);
          trace.invalidator.invalidateRect(trace.clipRect);
        }
        trace.frameCount += 1;

        if (trace.frameCount < 5) {
          trace.handler.sendEmptyMessageDelayed(2, trace.delay);
        } else {
          trace.handler.sendEmptyMessage(1);
        }
    }
  }
}
