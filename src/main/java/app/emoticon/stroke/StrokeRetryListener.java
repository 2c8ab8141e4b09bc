/*
 * On the positive button, builds a fresh StrokeDownloader from the error dialog's context, host
 * and manager and starts it; the negative button dismisses the dialog.
 */
package app.emoticon.stroke;

import android.content.DialogInterface;

public class StrokeRetryListener implements DialogInterface.OnClickListener {
  public final StrokeErrorDialog dialog;
  private StrokeDownloader downloader;

  public StrokeRetryListener(StrokeErrorDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      downloader =
          new StrokeDownloader(dialog.context, dialog.host, dialog.manager);
      if (!downloader.checkAndStart()) {
        // A false result means no request client was available yet, so message 3 has the
        // downloader's handler call checkAndStart again after 500 ms.
        downloader.handler.sendEmptyMessageDelayed(3, 500L);
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      dialogInterface.dismiss();
    }
  }
}
