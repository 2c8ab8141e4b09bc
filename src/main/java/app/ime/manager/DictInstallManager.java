/*
 * Routes install requests by action code. APK actions launch the system package installer and
 * report at once, while skin, emoji and one handler-posted case hand the work to other components.
 * Dictionary actions run as background tasks that post their results to MessageHandler on the main
 * looper, so toasts and client callbacks run on the main thread. The public collaborator fields
 * are not set by the constructor and must be assigned before dispatch or the result methods use
 * them.
 */
package app.ime.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;

import app.assist.bridge.AssistServiceProxy;
import app.assist.bridge.ClientCallbackProxy;
import app.cache.engine.ImeEngineFacade;
import app.dict.BusinessHub;
import app.dict.model.BaseLorbeNexTask;
import app.emoji.panel2.EmojiManager;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.keyboard.candidate.SkinDataImpl;
import app.ui.util.UiUtils;
import app.common.util.CommonUtils;
import app.vibrate.PackageUtils;
import input.net.listener.RequestListener;

import com.valsaro.inputmethod.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DictInstallManager {
	public BusinessHub dataManager;
	public ImeEngineFacade downloader;
	public InputModeManager stroke;
	public TipsHost toastHost;
	public Context context;
	/**
	 * Created in the constructor; background tasks send their results through it.
	 */
	public MessageHandler handler;

	/**
	 * Cases that hand work to another component return early and leave reporting to it. Only the
	 * APK cases and unknown actions fall through to the shared onResult call at the end, with res
	 * 0 or 255.
	 */
	public void dispatch(final String name, final int action, final String path, final Bundle extras,
			final RequestListener callback) {
		int res;
		switch (action) {
		case 3:
			installApk(context, path);
			res = 0;// 跳装完成就算安装完成
			break;
		case 17:
			installApk(context, path);
			res = 0;

			break;
		case 20:{
			SkinDataImpl skinManager = (SkinDataImpl)this.dataManager.getSkinData();
			skinManager.postLoadCustom(name, path , callback);
			return;
		}
		case 5: {
			// Runs off the main thread; its result comes back as handler message 1 and is reported
			// under action 5.
			DictInstallTask goal = new DictInstallTask(this, path, callback, name);
			UiUtils.runInBackground(goal);
			return;
		}
		case 6:
			// Its result comes back as handler message 4 and is reported to the callback under
			// action 6.
			UiUtils.runInBackground(new HotDictTask(this, path, name, callback));
			return;
		case 7:{
			SkinDataImpl skinManager = (SkinDataImpl)this.dataManager.getSkinData();
			skinManager.postLoadCustom(name, path , callback);
			return;
		}
		case 8:
			installApk(context, path);
			res = 0;
			break;
		case 13: {
			BaseLorbeNexTask.Info info = new BaseLorbeNexTask.Info();
			info.name = name;
			info.value = path;
			info.listener = callback;
			handler.sendMessage(handler.obtainMessage(3, info));
			return;
		}
		case 15:{
			EmojiManager emojiManager = (EmojiManager) this.dataManager.getEmojiManager();
			emojiManager.installExpressionAsync(name, path, extras, callback);
			return;
		}
		default:
			res = 255;
			break;
		}
		// The callback must be a ClientCallbackProxy here, otherwise this cast throws
		// ClassCastException.
		ClientCallbackProxy clientCallback = (ClientCallbackProxy) callback;
		clientCallback.onResult(action, name, path, res);
	}

	/**
	 * The do-while(false) is a block that break can leave: when no activity resolves the intent,
	 * nothing is started.
	 */
	public static void installApk(Context context, String path) {
		do {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(path));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				uri = Uri.parse("file://" + path);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (!CommonUtils.isIntentResolvable(context, intent)) {
				break;
			}

			// Every package that can resolve the intent is granted read and write access to the
			// URI before the installer starts.
			List<ResolveInfo> resInfoList = context.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfoList != null && resInfoList.size() > 0) {
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
			context.startActivity(intent);
		} while (false);
	}

	public DictInstallManager(Context context) {
		this.context = context;
		if (null == handler)
			handler = new MessageHandler(this);// config handler
	}

	static class MessageHandler extends Handler {
		/**
		 * The weak reference lets the manager be collected while messages are still queued;
		 * messages arriving after that are dropped.
		 */
		public WeakReference<DictInstallManager> managerRef;

		public MessageHandler(DictInstallManager manager) {
			// Bound to the main looper so that results posted from background tasks are handled on
			// the main thread.
			super(Looper.getMainLooper());
			this.managerRef = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			DictInstallManager manager = managerRef.get();
			if (manager == null)
				return;
			switch (msg.what) {
			case 1:
				BaseLorbeNexTask.Info info = (BaseLorbeNexTask.Info) msg.obj;
				manager.onDownloadFinished(info);
				break;
			case 2:
				info = (BaseLorbeNexTask.Info) msg.obj;
				manager.onInstallFinished(info);
				break;
			case 4:
				info = (BaseLorbeNexTask.Info) msg.obj;
				ClientCallbackProxy resultCallback = (ClientCallbackProxy) info.listener;
				resultCallback.onResult(6, info.name, info.value, info.mode);
				break;
			default:
				break;
			}
		}
	}

	public void setListener(AssistServiceProxy serverProxy) {
	}

	public final void onInstallFinished(BaseLorbeNexTask.Info info) {
		// Mode 0 means success. The success toast shows only then, but the callback is notified
		// either way.
		if (info.mode == 0) {
			toastHost.showToastTip(R.string.district_lexicon_install_success);
		}
		ClientCallbackProxy resultCallback = (ClientCallbackProxy) info.listener;
		resultCallback.onResult(2, info.name, info.value, info.mode);
	}

	public final void onDownloadFinished(BaseLorbeNexTask.Info info) {
		// On success the engine is reset and input mode 35 is selected before the completion
		// toast.
		if (info.mode == 0) {
			downloader.reset();
			((DefaultInputModeManager) stroke).setInputMode(35);
			toastHost.showToastTip(R.string.message_downlaod_stroke_complete);
		} else {
			toastHost.showToastTip(R.string.message_downlaod_stroke_install_error);// 安 装失败
		}
		ClientCallbackProxy resultCallback = (ClientCallbackProxy) info.listener;
		resultCallback.onResult(5, info.name, info.value, info.mode);
	}
}
