/*
 * Installs a dictionary file from a path on a background thread and posts the outcome to the
 * manager's handler as message 1, where onDownloadFinished reports it on the main thread.
 */
package app.ime.manager;

import app.dict.model.BaseLorbeNexTask;
import app.emoticon.stroke.StrokeFiles;
import input.net.listener.RequestListener;

public class DictInstallTask implements Runnable {
	public final DictInstallManager dictInstallManager;
	public final String mPath;
	public final RequestListener mCallback;
	public final String mName;

	@Override
	public void run() {
		// 安装词典
		int res = StrokeFiles.installMap(mPath, dictInstallManager.context.getApplicationContext()) ? 0 : 0xff;

		BaseLorbeNexTask.Info info = new BaseLorbeNexTask.Info();
		info.mode = res;
		info.listener = mCallback;
		info.value = mPath;
		info.name = mName;
		// Mode is 0 on success and 0xff on failure; onDownloadFinished branches on this value.
		dictInstallManager.handler.sendMessage(dictInstallManager.handler.obtainMessage(1, info));
	}

	public DictInstallTask(DictInstallManager manager, String path, RequestListener callback, String name) {
		this.dictInstallManager = manager;
		mPath = path;
		mCallback = callback;
		mName = name;
	}
}
