/*
 * Bridges remote phrase-group clients to a LorbeNexManager. register stores the listener and
 * starts loadGroups, whose result reaches onValue and goes to the listener wrapped in a
 * PhraseListAdapter. bindGroup, loadFile and loadFileWithOption each store the operation listener
 * in callback before starting a save, export or import. Because callback is a single field, each
 * new operation replaces it, and results of an earlier one report to the newer listener.
 */
package app.dict.model;

import android.os.RemoteException;

import app.userdata.remote.RemoteNewLorbeNexData;
import app.userdata.remote.RemoteUserGroupItem;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;
import app.userdata.remote.RemoteLorbeNexOperaterListener;
import app.userdata.remote.UserPhraseStore;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.ValueListener;
import app.lorbenex.PhraseEntry;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;
import lorbenex.menu.FileType;

import java.util.ArrayList;

/**
 * Remote user-phrase endpoint. target must be a LorbeNexManager, and calls made while it is null
 * are ignored. It receives its own results: onResult for loaded groups and onStatus for import and
 * export.
 */
public class MenuRequest extends RemoteLorbeNex.Stub implements ValueListener,LoadResultCallback {
	
	public UserPhraseStore target;
	public RemoteLorbeNexListener listener;
	public RemoteLorbeNexOperaterListener callback;
	
	public MenuRequest(UserPhraseStore userInfo){
		target = userInfo;
	}

	/**
	 * Lets ResultCallback read the callback when a result arrives, not when the save started.
	 */
	public static RemoteLorbeNexOperaterListener getCallback(MenuRequest request) {
		return request.callback;
	}

	@Override
	public void markPhraseDeleted(RemoteNewLorbeNexData info) {
		if(target == null){
			return;
		}
		// info must be an ItemInfoWrapper, and in markGroupDeleted the list must be a
		// MenuListWrapper.
		PhraseEntry item = ((ItemInfoWrapper)info).info;
		((LorbeNexManager)target).markPhraseDeleted(item);
		
	}

	@Override
	public void markGroupDeleted(RemoteUserGroupItem list) {
		if(target == null){
			return;
		}
		// The deletion is only recorded in the manager's deletedGroups list, created on first use;
		// the same group can be added more than once.
		PhraseGroup group = ((MenuListWrapper) list).menu;
		LorbeNexManager manager = (LorbeNexManager) target;
		if (manager.deletedGroups == null) {
			manager.deletedGroups = new ArrayList<>();
		}
		manager.deletedGroups.add(group);
		
	}

	
	@Override
	public void onValue(Object result) {
		PhraseGroupList groups = (PhraseGroupList) result;
		if (listener != null) {
			try {
				if (groups != null) {
					listener.register(new PhraseListAdapter(groups));
				} else {
					listener.register(null);
				}
			} catch (RemoteException e) {
				// remote call failed; nothing to do
			}
		}
	}
	
	@Override
	public void onTypedResult(boolean success, Object arg1, Object result) {
		// arg1 must be an Integer group code. The result list is wrapped in a new
		// PhraseListAdapter before it is sent.
		Integer group = (Integer) arg1;
		if(callback != null){
			PhraseGroupList groups = (PhraseGroupList) result;
			try {
				callback.notifyGroupChanged(group, new PhraseListAdapter(groups));
			} catch (RemoteException e) {
				// remote call failed; nothing to do
			}
		}
	}
	

	@Override
	public void bindGroup(final RemoteLorbeNexGroup group, RemoteLorbeNexOperaterListener listener) {
		if(group == null){
			return;
		}
		if(target == null){
			return;
		}
		// group must be a PhraseListAdapter. A ResultCallback is only created when a listener was
		// given, so saves without one report nothing.
		this.callback = listener;
		((LorbeNexManager)target).saveGroups(((PhraseListAdapter)group).store, callback != null ? new ResultCallback(this) : null);
	}

	@Override
	public void register(RemoteLorbeNexListener listener) {
		this.listener = listener;
		if(target != null){
			((LorbeNexManager)target).loadGroups(this);
		}
	}

	
	public void loadFile(String dest , int age, RemoteLorbeNexOperaterListener listener) {
		if(target == null){
			return;
		}
		this.callback = listener;
		// age 1 selects the INI format; any other value gives CSV, here and in loadFileWithOption.
		FileType format = FileType.eCsvFile;
		if(age == 1){
			format = FileType.eIniFile;
		}
		((LorbeNexManager) target).exportAsync(dest, format, this);
	}


	public void loadFileWithOption(String src, int age, boolean success, RemoteLorbeNexOperaterListener listener) {
		if(target == null){
			return;
		}
		FileType type = FileType.eCsvFile;
		if(age == 1){
			type = FileType.eIniFile;
		}
		// success is passed unchanged to importAsync, and the outcome comes back through this
		// object.
		this.callback = listener;
		((LorbeNexManager) target).importAsync(src, type, success, this);
	}

}
