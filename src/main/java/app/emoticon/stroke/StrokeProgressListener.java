/*
 * A download dialog host that only keeps a reference to its StrokeDownloader and adds no behavior
 * of its own.
 */
package app.emoticon.stroke;

import com.valsaro.inputmethod.service.assist.download.interfaces.DownloadDialogHost;

public class StrokeProgressListener implements DownloadDialogHost {
  public final StrokeDownloader owner;

  public StrokeProgressListener(StrokeDownloader owner) {
    this.owner = owner;
  }
}
