/*
 * Runs the given callback on every content change after logging it, and opts out of self
 * notifications via deliverSelfNotifications.
 */
package setting.skin.tab.userdefine.drm;

import android.database.ContentObserver;
import android.os.Handler;

import app.log.Logger;

public class ContentChangeObserver extends ContentObserver
{
	public final Runnable callback;
	public ContentChangeObserver(BitmapLoader.ImageList owner, Handler handler, BitmapLoader loader, Runnable runnable) {
		super(handler);
		this.callback = runnable;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		Logger.logDebug("ImageManager", "MyContentObserver.onChange; selfChange == " + selfChange);
		this.callback.run();
	}

	@Override
	public boolean deliverSelfNotifications()
	{
		return false;
	}
}
