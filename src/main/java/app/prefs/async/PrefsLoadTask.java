/*
 * Loads a PrefsStore once while holding its monitor, trying its files in turn until a load returns
 * true, then marks it loaded and wakes threads waiting on it.
 */
package app.prefs.async;

import app.log.Logger;

public class PrefsLoadTask implements Runnable {
	public final PrefsStore prefs;
	
	@Override
	public void run() {
		synchronized (prefs) {
			// Any run after loading has finished does nothing.
			if (prefs.loaded)
				return;			
			if (Logger.DEBUG)
				Logger.log("AsynSharedPreferences", "readFromDiskRunnable begin:" + System.currentTimeMillis());
			
			// Try each file in turn until one of them loads
			if (!prefs.load(prefs.parse(prefs.primaryFile))) {
				if (!prefs.load(prefs.parse(prefs.backupFile))) {
					if (!prefs.load(prefs.parse(prefs.backupFile))) {
						prefs.load(prefs.parse(prefs.legacyFile));
					}
				}
			}
			prefs.loaded = true;
			if (Logger.DEBUG)
				Logger.log("AsynSharedPreferences", "readFromDiskRunnable end:" + System.currentTimeMillis());
			// Threads waiting on the store monitor resume only after loaded has been set above.
			prefs.notifyAll();
		}
	}

	public PrefsLoadTask(PrefsStore prefs) {
		this.prefs = prefs;
	}
}
