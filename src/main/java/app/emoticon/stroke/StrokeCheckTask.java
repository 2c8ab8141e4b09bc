/*
 * Installs the stroke map from its SD card zip and reports to the owner's handler: message 1 with
 * resultCode in both args on success, message 2 on failure.
 */
package app.emoticon.stroke;

public class StrokeCheckTask implements Runnable {
  public final StrokeErrorDialog owner;
  public final int resultCode;

  public StrokeCheckTask(StrokeErrorDialog owner, int resultCode) {
    this.owner = owner;
    this.resultCode = resultCode;
  }

  @Override
  public void run() {
    if (StrokeFiles.installMap(StrokeFiles.getMapZipPath(), owner.context)) {
      owner.handler.sendMessage(owner.handler.obtainMessage(1, resultCode, resultCode));
    } else {
      owner.handler.sendEmptyMessage(2);
    }
  }
}
