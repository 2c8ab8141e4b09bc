/*
 * Running it only writes one info log line under the ImageManager tag.
 */
package setting.skin.tab.userdefine.drm;

import app.log.Logger;

public class UpdateRunnable implements Runnable
{
	public UpdateRunnable(BitmapLoader.ImageList ainc, BitmapLoader bl)
	{
	}

	@Override
	public void run()
	{
		Logger.logInfo("ImageManager", "updateRunnable");
	}
}
