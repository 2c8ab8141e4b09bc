/*
 * Keeps the input method's skin catalogue. Loaders fill a SkinItemPool per kind, broadcasts and
 * remote calls install, enable or remove skins, and registered ItemListeners hear about the
 * changes. Loader callbacks and background installs do not touch the pool themselves. They post
 * messages whose what value packs a route in bits 4–11 and an action in the low four bits, and
 * dispatchMessage applies them on the handler's thread. attach must run first, since it creates
 * the handler and the pool and registers the broadcast receiver.
 */
package app.skin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.CommonUtils;
import app.core.ContextService;
import app.device.info.DisplayInfo;
import app.file.FileUtils;
import app.ime.install.ImeServiceClient;
import app.image.bitmap.StringSplitUtils;
import app.skin.model.PackageSkinInfo;
import app.skin.model.SkinEntry;
import app.skin.model.SkinInfo;
import app.skin.pool.SkinItemPool;
import app.style.ThemeInfo;
import app.theme.callback.ItemListener;
import app.theme.callback.LoadListener;
import app.theme.callback.Payload;
import app.theme.loader.ScanTask;
import app.theme.loader.Tag;
import app.theme.loader.ThemeLoader;
import app.theme.loader.ThemeTask;
import app.ui.util.UiUtils;
import app.userdata.remote.SkinOperationContract;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 功能：IME主题管理，管理主题安装、启用等
 */
public class SkinManager extends ContextService
		implements Payload, LoadListener, Tag {

	/**
	 * The low four bits of a message's what carry the action, one of the seven MESSAGE_ values
	 * below.
	 */
	private static final int MSG_TYPE_MASK = 0xF;
	private static final int MESSAGE_SKIN_ADD = 1;
	private static final int MESSAGE_SKIN_INSTALL = 2;
	private static final int MESSAGE_STATUS = 3;
	private static final int MESSAGE_PROCESS = 4;
	private static final int MESSAGE_SKIN_ENABLE = 5;
	private static final int MESSAGE_FINISHED = 6;
	private static final int MESSAGE_CLOUD_SKIN = 7;

	/**
	 * Bits 4–11 of what carry the route: dispatchMessage sends 0x10 to the listeners registered
	 * under 0x100, and 0x100 to those under 0x200.
	 */
	private static final int MSG_TARGET_MASK = 0xFF0;
	private static final int MSG_IME_MASK = 0x10;
	private static final int MSG_FILE_MASK = 0x100;
	private static final int MSG_COMMON_MASK = 0x200;

	/**
	 * Bits 8–11 of a skin category give its kind, 0x100 or 0x200, which keys the loaders and the
	 * listener lists; toMessageType turns a kind into a route.
	 */
	private static final int SUBTYPE_MASK = 0xF00;

	// 监听器数组
	public SparseArray<ArrayList<ItemListener>> listeners;
	/**
	 * One loader per kind, created lazily and cached by getLoader.
	 */
	public SparseArray<ThemeTask> loaders;
	public Context context;

	public MessageHandler handler;

	public SkinItemPool repository;
	/**
	 * 0 before any load, 1 once resetSkin starts a loader, and 2 after a finished message;
	 * resetSkin clears cached data only when it is not 2.
	 */
	public int  state = 0;
	/**
	 * Created on first use by registerStateListener, then shared by every package it registers.
	 */
	public SkinOperationContract pluginListener;

	public HashMap<String, Boolean> loadedFlags;
	/**
	 * Registered in attach for the add, enable and user-defined skin actions.
	 */
	public BroadcastReceiver skinReceiver;
	public ImeServiceClient prefs;
	public AssistServiceProxy assistProxy;

	/**
	 * Reads stored setting 20496; getLoader hands the same value to the file loader as its target
	 * name.
	 */
	public String getCurrentSkin() {
		return prefs.getStringValue(20496);
	}

	/**
	 * The receiver is only created here; attach registers it, so broadcasts arrive only after
	 * attach.
	 */
	public SkinManager() {
		new SkinInstallHandler(this);
		skinReceiver = new SkinActionReceiver(this);
	}


	/**
	 * The handler binds to the looper of the thread calling attach, so dispatchMessage runs on
	 * that thread. Both the handler and the pool are null until this runs.
	 */
	@Override
	public void attach(Context context) {
		this.context = context;
		handler = new MessageHandler(this);
		repository = new SkinItemPool();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsaro.inputmethod.addskin.local");
		filter.addAction("com.valsaro.inputmethod.enableskin.local");
		//添加用户定义的皮肤
		filter.addAction("com.valsaro.inputmethod.add.userdefine.skin");
		context.registerReceiver(skinReceiver, filter);
	}

	/**
	 * Returns -1 if the skin is unknown, 4 if it is only available online,
	 * 5 if the local entry fails the ratio/score check, 3 if the online version is newer,
	 * 2 if it is the currently applied skin, otherwise 1.
	 */
	public int checkSkinStatus(int type, String packageName) {
		SkinInfo localInfo = repository.getLocalSkinData(type,packageName);
		DisplayInfo data = repository.getNetSkinData(packageName);

		if (localInfo == null) {
			return (data == null) ? -1 : 4;
		} else if (localInfo.ratio < 1 && localInfo.score < 7 && localInfo.enabled) {
			return 5;
		}
		// Which stored setting counts as the applied skin depends on hasMaskedFlag(type).
		String currentSkin = CommonUtils.hasMaskedFlag(type) ? getCurrentSkin() : prefs.getStringValue(4118);
		boolean currentApplied = currentSkin != null && currentSkin.equals(packageName);

		if (data==null) {
			return (currentApplied) ? 2 : 1;
		} else if (type == MSG_FILE_MASK && data.density > localInfo.score) {
			return 3;
		} else {
			return (currentApplied) ? 2 : 1;
		}
	}

	public boolean enableSkin(String packageName, int type) {
		PackageSkinInfo u = repository.getLocalSkinData(type,packageName);
		if (u == null) return false;

		// The package path is checked only when isHorizontalArrowKey(category) is false; an entry
		// whose path is not valid then fails with a toast.
		if (!CommonUtils.isHorizontalArrowKey(u.category) && !FileUtils.isValidPath(u.packageName)) {
			UiUtils.showToast(context, R.string.skin_enable_failed_pkg_not_found, true);
			return false;
		}

		registerStateListener(packageName);
		ImeServiceClient imePrefs = this.prefs;
		String resId = u.packageName;
		boolean updated= CommonUtils.isHorizontalArrowKey(u.category);
		boolean downward = false;
		int category = u.category;
		// downward becomes true only when the mode flag is present and the category's low byte is
		// 20, e.g. a low byte of 0x14.
		if (CommonUtils.hasModeFlag(category)) {
			int keyCode = category & 0xFF;
			CommonUtils.requireNonZero(keyCode);
			// 20 is the DPAD down key code
			if (keyCode == 20) {
				downward = true;
			}
		}

		// The result reflects only the local checks: when the service is not connected, or the
		// call throws, nothing is applied and true is still returned.
		if (imePrefs.isConnected()) {
			try {
				imePrefs.service.updateSetting(packageName, resId,updated,downward);
			} catch (RemoteException ignored) {}
		}
		return true;
	}

	public void removeSkin(PackageSkinInfo info) {
		if (info==null) {
			return ;
		}

		// Nothing is deleted for these categories. The skin name is appended to the
		// comma-separated list in setting 20498 if it is absent, so "a,b" plus "c" becomes "a,b,c"
		// and an empty list becomes "c". Nothing is written when the split yields null.
		if (CommonUtils.isHorizontalArrowKey(info.category)) {
			String skinName = info.getSkinName();
			final String vals = prefs.getStringValue(20498);
			if (skinName != null && !TextUtils.isEmpty(skinName)) {
				String[] items = StringSplitUtils.splitWithEscape(vals, ',');
				boolean isExist = false;
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						if (items[i].equals(skinName)) {
							isExist = true;
							break;
						}
					}

					if (!isExist) {
						StringBuilder sb = new StringBuilder();
						if (!TextUtils.isEmpty(vals)) {
							sb.append(vals);
							sb.append(',');
						}
						sb.append(skinName);
						String s = sb.toString();
						prefs.setStringValue(20498, s);
					}
				}
			}
		} else {
			// Other skins lose their preview file and are removed through the remote service, a
			// step that is skipped when the service is not connected.
			registerStateListener(info.getSkinName());
			FileUtils.deleteFile(CommonUtils.getPreviewPath(info.packageName));

			ImeServiceClient imePrefs = this.prefs;
			String id = info.packageName;
			if(imePrefs.isConnected()) {
				try {
					imePrefs.service.removeSkin(id);
				} catch (RemoteException ignored) {}
			}
		}
		// The pool entry is dropped in both branches, and group 0x100 listeners then receive
		// action code 2 with the removed info.
		repository.removeLocalSkinData(info);
		ArrayList<ItemListener> listeners = getListeners(MSG_FILE_MASK);
		if (listeners!=null && !listeners.isEmpty()) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onItem(MESSAGE_SKIN_INSTALL, info);
			}
		}
	}

	public void resetSkin(int type) {
		// Only the kind bits count, so any type with the same bits 8–11 resets the same loader.
		int kind = type & SUBTYPE_MASK;
		CommonUtils.requireNonZero(kind);

		ThemeTask loader = getLoader(kind);
		if(loader==null) {
			return;
		}
		// Before any load has finished, the loader is cancelled and this kind's cached list and
		// map are emptied. After a finished load, it restarts with the cache kept.
		if (state != 2) {
			loader.cancel();
			// drop the cached data of this kind before reloading
			SkinItemPool pool = this.repository;
			SparseArray<ArrayList<PackageSkinInfo>> skinLists = pool.orderedSkins;
			if (skinLists != null) {
				ArrayList<PackageSkinInfo> list = skinLists.get(kind);
				if (list != null) {
					list.clear();
				}
			}
			SparseArray<TreeMap<String, PackageSkinInfo>> skinMaps = pool.localSkins;
			if (skinMaps != null) {
				TreeMap<String, PackageSkinInfo> map = skinMaps.get(kind);
				if (map != null) {
					map.clear();
				}
			}
		}
		loader.start();
		state = 1;
	}

	/**
	 * The type argument is ignored and the route comes from the item's category. Kind 0x100
	 * becomes what 0x11, which dispatchMessage delivers to group 0x100 listeners. Any kind other
	 * than 0x100 or 0x200 gives what -1, which no case handles.
	 */
	@Override
	public void onItem(int type, SkinInfo item) {
		CommonUtils.requireNonZero(item.category & SUBTYPE_MASK);

		int token = toMessageType(item.category & SUBTYPE_MASK);
		handler.sendMessage(handler.obtainMessage(token | MESSAGE_SKIN_ADD, item));
	}

	/**
	 * Statuses 0 and 1 send what 0x16, which goes to group 0x100 listeners; any other status sends
	 * -1, which dispatchMessage ignores. Before attach the handler is null and the signal is
	 * dropped.
	 */
	@Override
	public void onFinished(int status) {
		int token=-1;
		switch (status) {
		case 0:
		case 1:
			token = MSG_IME_MASK;
			break;
		default:break;
		}
		if (handler!=null) {
			handler.sendMessage(handler.obtainMessage(MESSAGE_FINISHED | token, null));
		}
	}

	/**
	 * Parses each path in the background and queues the resulting skins for adding.
	 */
	public void installSkins(final ArrayList<String> items,final  int itemType) {
		// Parsing runs off the handler thread, and each parsed entry is posted, so the pool
		// changes only in dispatchMessage. Paths that fail to load are skipped.
		UiUtils.runInBackground(() -> {
			for (String path : items) {
				ThemeInfo info = ThemeInfo.loadFromPath(path);
				if (info!=null) {
					SkinEntry entry = new SkinEntry(info, path, itemType);
					// The path serves as both the entry's package name and its key.
					entry.key = path;

					int token = entry.category & SUBTYPE_MASK;
					CommonUtils.requireNonZero(token);
					token = toMessageType(token);
					handler.sendMessage(handler.obtainMessage(token | MESSAGE_SKIN_ADD, entry));
				}
			}
		});
	}

	/**
	 * Returns the cached loader for the kind in bits 8–11, creating it on first request. Kind
	 * 0x100 gets a ThemeLoader holding the settings client and the current skin name, and 0x200
	 * gets a ScanTask. Other kinds return null and nothing is cached.
	 */
	public final ThemeTask getLoader(int type) {
		int subType = type & SUBTYPE_MASK;
		CommonUtils.requireNonZero(subType);
		ThemeTask loader = null;
		if (loaders!=null && loaders.size()!=0) {
			loader = loaders.get(subType);
		}
		if (loader!=null) {
			return loader;
		}

		if (loaders==null) {
			loaders = new SparseArray<>();
		}
		switch (subType) {
			case MSG_FILE_MASK:
				loader = new ThemeLoader(context, this);
				((ThemeLoader)loader).settings = this.prefs;
				ImeServiceClient prefs = ((ThemeLoader)loader).settings;
				if (prefs !=null) {
					((ThemeLoader)loader).targetName = prefs.getStringValue(20496);
				}
				break;
			case MSG_COMMON_MASK:
				loader = new ScanTask(context, this);
				break;
			default:break;
		}
		if (loader!=null) {
			loaders.put(subType, loader);
		}
		return loader;
	}

	/**
	 * Each call adds the one shared listener for another package name.
	 */
	public final void registerStateListener(String packageName) {
		if (pluginListener!=null) {
			prefs.addStateListener(packageName, pluginListener);
		} else{
			pluginListener= new SkinDownloadListener(this);
			prefs.addStateListener(packageName, pluginListener);
		}
	}

	/**
	 * Only group 0x100 listeners hear status changes, and null entries are skipped.
	 */
	public final void notifyListeners(String packageName, boolean status) {
		if(listeners==null || listeners.size()==0) {
			return;
		}

		ArrayList<ItemListener> temp = listeners.get(MSG_FILE_MASK);
		if (temp != null && temp.size() != 0) {
			for (ItemListener item : temp) {
				if (item != null) {
					item.onStatus(packageName, status);
				}
			}
		}
	}

	/**
	 * A listener already in the list for that type is not added a second time, as judged by
	 * equals.
	 */
	public final void addLoaderListener(int type, ItemListener listener) {
		if (listeners == null) {
			listeners = new SparseArray<>();
		}
		ArrayList<ItemListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * The skins of a group in their display order, or null before any was added.
	 */
	public final ArrayList<PackageSkinInfo> getDisplayData(int type) {
		return repository.orderedSkins == null ? null : repository.orderedSkins.get(type);
	}

	/**
	 * Null when nothing is registered under the type, so callers check for it before iterating.
	 */
	public final ArrayList<ItemListener> getListeners(int type) {
		if (listeners != null && listeners.size() != 0) {
			return listeners.get(type);
		}
		return null;
	}

	/**
	 * Runs on the handler's thread for each posted message: the route bits pick a listener group
	 * and the action bits pick what to do. Actions 3 and 5 do not use the picked group.
	 */
	public final void dispatchMessage(Message msg) {
		int mask = msg.what & MSG_TARGET_MASK;
		ArrayList<ItemListener> listeners = null;

		switch (mask) {
		case MSG_IME_MASK:
			listeners = getListeners(MSG_FILE_MASK);
			break;
		case MSG_FILE_MASK:
			listeners = getListeners(MSG_COMMON_MASK);
			break;
		default:
			break;
		}
		switch (msg.what & MSG_TYPE_MASK) {
		case MESSAGE_SKIN_ADD: {
			SkinEntry entry = ((SkinEntry)msg.obj);
			// Listeners hear about the entry only when the pool returns 1 or 4, and that code is
			// passed on as the item type.
			int n = repository.addLocalSkinData(entry);
			if ((n == 1 || n == 4)
					&& listeners != null && !listeners.isEmpty()) {
				for (int i = 0; i < listeners.size(); i++) {
					ItemListener l = listeners.get(i);
					l.onItem(n, entry);
				}
			}
		}
		return;
		case MESSAGE_CLOUD_SKIN: {

			// Stores the entry, records its name in setting 20502, watches its state, and gives
			// the name, the package and the two arrow-key flags to the settings client.
			PackageSkinInfo info = (PackageSkinInfo)msg.obj;
			if (info==null) {
				return;
			}
			if (repository!=null) {
				repository.addLocalSkinData(info);
				prefs.setStringValue(20502, info.getSkinName());
				registerStateListener(info.getSkinName());
				prefs.configure(info.getSkinName(), info.packageName
						,CommonUtils.isHorizontalArrowKey(info.category)
						,CommonUtils.isDownArrowKey(info.category));
			}
			return;
		}
		case MESSAGE_FINISHED: {
			// Marks loading as done, so resetSkin keeps cached data, then signals listeners with
			// code 16 and no item.
			state = 2;

			if (listeners != null && !listeners.isEmpty()) {
				for (int i = 0; i < listeners.size(); i++) {
					ItemListener l = listeners.get(i);
					l.onItem(16, null);
				}
			}
		}
		return;
		case MESSAGE_STATUS: {
			// arg1 equal to 1 means true; any other value means false.
			boolean status = (msg.arg1==1);
			notifyListeners((String)msg.obj, status);
		}
		return;
		case MESSAGE_PROCESS: {
			@SuppressWarnings("unused") boolean status = (Boolean) msg.obj;
		}
		return;
		case MESSAGE_SKIN_ENABLE: {
			// Action 5 runs removeSkin on the posted info.
			removeSkin((PackageSkinInfo)msg.obj);
		}
		return;
		case MESSAGE_SKIN_INSTALL:
			if (listeners != null && !listeners.isEmpty()) {
				for (int i = 0; i < listeners.size(); i++) {
					// Forwards the posted entry with code 1.
					listeners.get(i).onItem(1, (SkinEntry) msg.obj);
				}
			}
			return;
		default: return;
		}
	}

	/**
	 * Maps kind 0x100 to route 0x10 and kind 0x200 to 0x100. Anything else gives -1, which makes
	 * the whole what -1 once it is ORed with an action.
	 */
	public final int toMessageType(int kind) {
		switch(kind) {
		case MSG_FILE_MASK:
			return MSG_IME_MASK;
		case MSG_COMMON_MASK:
			return MSG_FILE_MASK;
		default: return -1;
		}
	}

	/**
	 * Holds the manager weakly so queued messages do not keep it alive; messages that arrive after
	 * it is collected are dropped.
	 */
	static class MessageHandler extends Handler {

		public WeakReference<SkinManager> outer;

		public MessageHandler(SkinManager ref) {
			outer = new WeakReference<SkinManager>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			SkinManager outer = this.outer.get();
			if (outer==null) {
				return;
			}
			outer.dispatchMessage(msg);
		}
	}


}
