package app.ime.manager;

import app.dict.model.BaseLorbeNexTask;
import app.dict.model.InnerPreferences;
import app.file.FileUtils;
import input.net.listener.RequestListener;

import java.io.File;

/**
 * Copies a hot-word dictionary into place off the UI thread, deletes the source file, then reports
 * the result through the manager's handler.
 */
public class HotDictTask implements Runnable {
	public final DictInstallManager dictInstallManager;
	public final String mPath;
	public final String mName;
	public final RequestListener mCallback;

	@Override
	public void run() {
		// 安装词典
		int res;
		InnerPreferences prefs = dictInstallManager.dataManager.settings;
		File f;
		String target = FileUtils.getFilesDirectory(dictInstallManager.context.getApplicationContext())
				+ File.separator + "hot_dict.dic";
		// Success needs both the copy and the engine's load of the hot words; if either fails, the
		// result is 0xff and any partial copy is removed.
		if (FileUtils.copyRecursively(mPath, target, true) && dictInstallManager.downloader.isLoaded()) {
			res = 0;
			String timestamp = prefs.hotWordTimestamp;
			if (timestamp == null || !timestamp.equals(prefs.hotWordTimestamp)) {
				prefs.hotWordTimestamp = timestamp;
				prefs.putValue("hotwordtimestamp", timestamp);
			}
		} else {
			res = 0xff;
			f = new File(target);
			if (f.exists()) {
				f.delete();
			}
		}

		// delete the file after move after installed
		f = new File(mPath);
		// The source file is removed whether or not the install succeeded.
		if (f.exists()) {
			f.delete();
		}
		BaseLorbeNexTask.Info info = new BaseLorbeNexTask.Info();
		info.name = mName;
		info.mode = res;
		info.value = mPath;
		info.listener = mCallback;
		// The handler receives message 4 on the main looper and passes the result to the callback
		// as action 6.
		dictInstallManager.handler.sendMessage(dictInstallManager.handler.obtainMessage(4, info));
	}

	public HotDictTask(DictInstallManager manager, String path, String name, RequestListener callback) {
		dictInstallManager = manager;
		mPath = path;
		mName = name;
		mCallback = callback;
	}
}
