/*
 * Client for MainAbilityServiceImpl. It binds to the service, keeps the MainAbility proxy it
 * receives, and forwards typed get and set calls and setting updates. When the client is not
 * connected, or a remote call throws, these calls return 0, false or null. Three nested Binder
 * stubs receive remote callbacks and fan them out to local listener lists. Each stub is created
 * and registered with the service on the first local add, and is unregistered and dropped in
 * forceRelease. Call initialize first: service stays null until onServiceBound runs, and release
 * undoes both the binding and the registrations.
 */
package app.ime.install;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import app.core.ServiceConnector;
import app.setting.candidate.CustomCandidateCallback;
import app.setting.candidate.CustomCandidateSettings;
import app.userdata.remote.CustomCandFinishListener;
import app.userdata.remote.EmojiCallback;
import app.userdata.remote.EmojiOperationListener;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.CustomCandListener;
import app.userdata.remote.SkinOperationContract;
import app.userdata.remote.SkinOperationListener;
import emoji.table.EmojiInfo;
import ime.keyboard.layout.KeyboardLayout;

import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class ImeServiceClient extends ServiceConnector implements ImeServiceBinding {

	/**
	 * Receives the bind result. forceRelease runs while service still holds the old proxy, so the
	 * broadcasters are unregistered from the old connection before the new proxy is stored.
	 * Listeners must therefore be added again after a rebind.
	 */
	private class ServiceConnectionListener extends ConnectionCallback {
		@Override
		public void onServiceBound(IBinder serviceBinder) {
			forceRelease();
			service = MainAbility.Stub.asInterface(serviceBinder);
		}
	
		@Override
		public void onServiceLost() {
			// Only drops the proxy. The broadcasters stay until the next bind or release, and at
			// that point forceRelease can only clear them locally because service is null.
			service = null;
		}
	}

	/**
	 * Forwards custom-candidate start and finish events. Every stored listener is cast to
	 * CustomCandidateCallback on dispatch, so adding any other CustomCandListener fails with
	 * ClassCastException when an event arrives. Duplicates are not filtered.
	 */
	public static class ServiceEventDispatcher extends CustomCandFinishListener.CustomCandFinishListenerStub {

		public List<CustomCandListener> events;

		/**
		 * Setting the list to null makes every dispatch return early, and the next add creates a
		 * fresh list.
		 */
		public synchronized void clear() {
			if(events == null) return;
			events.clear();
			events = null;
		}

		public synchronized void add(CustomCandListener c) {
			if(events == null) {
				events = new ArrayList<CustomCandListener>();
			}
			events.add(c);
		}

		public synchronized void remove(CustomCandListener c) {
			if(events == null) return;
			events.remove(c);
		}

		/**
		 * The method is synchronized on the dispatcher, so add and remove from other threads wait
		 * until the loop ends. Owners that are not connected are skipped.
		 */
		@Override
		public synchronized void onCustomCandStarted(KeyboardLayout kb) {
			CustomCandidateCallback callback;
			Handler handler;
			if(events == null) return;
			for(CustomCandListener item : events) {
				callback = (CustomCandidateCallback)item;
				if(!callback.owner.connected) continue;
				handler = callback.owner.handler;
				// Posts message what=1 with the layout to the owner's handler, so the owner
				// handles the start on that handler's thread rather than the Binder thread.
				Message msg = handler.obtainMessage(1, kb);
				handler.sendMessage(msg);
			}
		}

		@Override
		public synchronized void onCustomCandFinished(KeyboardLayout kb) {
			CustomCandidateCallback callback;
			if(events == null) return;
			for(CustomCandListener item : events) {
				callback = (CustomCandidateCallback)item;
				if(!callback.owner.connected) continue;
				callback.owner.active = false;
			}
		}
	
	}

	/**
	 * Fans out skin events. add ignores a contract that is already present, so each contract
	 * receives each event once. The other two broadcasters do not check for duplicates.
	 */
	public static class ListenerBroadcaster extends SkinOperationListener.SkinOperationListenerStub {
		public List<SkinOperationContract> listeners;

		public ListenerBroadcaster() {
		}

		public synchronized void clear() {
			if(listeners == null) return;
			listeners.clear();
			listeners = null;
		}

		public synchronized void add(SkinOperationContract c) {
			if(listeners == null) {
				listeners = new ArrayList<SkinOperationContract>();
			}
			if(listeners.contains(c)) return;
			listeners.add(c);
		}

		public synchronized void remove(SkinOperationContract c) {
			if(listeners == null) return;
			if(listeners.contains(c)) {
				listeners.remove(c);
			}
		}

		@Override
		public synchronized void onSkinApplied(String path, int type, String title) {
			if(listeners == null) return;
			for(SkinOperationContract listener : listeners) {
				listener.onSkinApplied(path, type, title);
			}
		}

		@Override
		public synchronized void onSkinToggled(String path, boolean enabled) {
			if(listeners == null) return;
			for(SkinOperationContract listener : listeners) {
				listener.onSkinToggled(path, enabled);
			}
		}

		@Override
		public synchronized void onNightModeChanged(boolean enabled) {
			if(listeners == null) return;
			for(SkinOperationContract listener : listeners) {
				listener.onNightModeChanged(enabled);
			}
		}

		@Override
		public synchronized void onSkinStateChanged(boolean theme, int type) {
			if(listeners == null) return;
			for(SkinOperationContract listener : listeners) {
				listener.onSkinStateChanged(theme, type);
			}
		}
	}


	
	/**
	 * Fans out emoji events to EmojiCallback listeners. A listener added twice is notified twice.
	 */
	public static class ImeEventBroadcaster extends EmojiOperationListener.EmojiOperationListenerStub {
		public List<EmojiCallback> listeners;

		@Override
		public synchronized void onEmojiRefresh() {
			if(listeners == null) return;
			for(EmojiCallback listener : listeners) {
				listener.onEmojiRefresh();
			}
		}

		public synchronized void add(EmojiCallback c) {
			if(listeners == null) {
				listeners = new ArrayList<EmojiCallback>();
			}
			listeners.add(c);
		}

		@Override
		public synchronized void onEmojiAdded(EmojiInfo item) {
			if(listeners == null) return;
			for(EmojiCallback listener : listeners) {
				listener.onEmojiAdded(item);
			}
		}

		@Override
		public synchronized void onEmojiCategoryChanged(String category, int count) {
			if(listeners == null) return;
			for(EmojiCallback listener : listeners) {
				listener.onEmojiCategoryChanged(category, count);
			}
		}

		public synchronized void clear() {
			if(listeners == null) return;
			listeners.clear();
			listeners = null;
		}

		public synchronized void remove(EmojiCallback c) {
			if(listeners == null) return;
			listeners.remove(c);
		}

		@Override
		public synchronized void onEmojiRemoved(EmojiInfo item) {
			if(listeners == null) return;
			for(EmojiCallback listener : listeners) {
				listener.onEmojiRemoved(item);
			}
		}
	}
	
	
	
	public ServiceConnection serviceConnection;
	public Context context;
	/**
	 * Null until onServiceBound runs and again after onServiceLost.
	 */
	public MainAbility service;
	/**
	 * Each broadcaster stays null until its first add and returns to null after forceRelease.
	 */
	public ListenerBroadcaster stateListeners;
	public ServiceEventDispatcher serviceEvents;
	public ImeEventBroadcaster taskListeners;


	public ImeServiceClient(Context context) {
		this.serviceConnection = new ServiceConnectionListener();
		this.context = context;
	}

	/**
	 * BIND_AUTO_CREATE starts the service if needed. The proxy arrives later through
	 * ServiceConnectionListener, not from this call.
	 */
	@Override
	public void initialize() {
		Intent i = new Intent(context, MainAbilityServiceImpl.class);
		context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onBinderReady(IBinder binder) {
	}

	@Override
	public void release() {
		// forceRelease runs after unbinding and still uses the stored service reference for
		// unregistering if it is non-null.
		context.unbindService(serviceConnection);
		forceRelease();
	}

	/**
	 * For each broadcaster, it makes a remote call when a proxy is held and ignores
	 * RemoteException. It then clears and nulls the broadcaster, so the next add creates and
	 * registers a new one.
	 */
	public final void forceRelease() {
		if(stateListeners != null) {
			if(service != null) {
				try {
					service.removeCallback(stateListeners);
				}
				catch(RemoteException ex) {
				}
			}
			stateListeners.clear();
			stateListeners = null;
		}
		if(serviceEvents != null) {
			if(service != null) {
				try {
					service.addSessionListener(serviceEvents);
				}
				catch(RemoteException ex) {
				}
			}
			serviceEvents.clear();
			serviceEvents = null;
		}
		if(taskListeners != null) {
			if(service != null) {
				try {
					service.removeObserver(taskListeners);
				}
				catch(RemoteException ex) {
				}
			}
			taskListeners.clear();
			taskListeners = null;
		}
	}

	/**
	 * Returns null both when disconnected and when the remote call fails.
	 */
	public RemoteLorbeNex getStatus() {
		RemoteLorbeNex r;
		if(!isConnected()) return null;
		try {
			r = service.getServiceHandle();
		}
		catch(RemoteException ex) {
			return null;
		}
		return r;
	}

	/**
	 * The update is fire-and-forget: a RemoteException is swallowed, so the caller gets no signal
	 * that it failed.
	 */
	public void configure(String path, String param, boolean main, boolean sync) {
		if(!isConnected()) return;
		try {
			service.updateSetting(path, param, main, sync);
		}
		catch(RemoteException ex) {
		}
	}

	public String getStringValue(int key) {
		if(!isConnected()) return null;
		try {
			return service.getString(key);
		}
		catch(RemoteException ex) {
			return null;
		}
	}

	public float getFloatValue(int key) {
		if(!isConnected()) return 0.0f;
		try {
			return service.getFloat(key);
		}
		catch(RemoteException ex) {
			return 0.0f;
		}
	}

	/**
	 * The defaults cannot be told apart from real values. For example, a stored 0 and a failed
	 * call both return 0, and the other getters behave the same with 0.0f, 0l, false and null.
	 */
	public int getIntValue(int key) {
		if(!isConnected()) return 0;
		try {
			return service.getInt(key);
		}
		catch(RemoteException ex) {
			return 0;
		}
	}

	public long getLongValue(int key) {
		if(!isConnected()) return 0l;
		try {
			return service.getLong(key);
		}
		catch(RemoteException ex) {
			return 0l;
		}
	}

	public boolean getBooleanValue(int key) {
		if(!isConnected()) return false;
		try {
			return service.getBoolean(key);
		}
		catch(RemoteException ex) {
			return false;
		}
	}

	/**
	 * The setters drop the value silently when disconnected or when the call throws.
	 */
	public void setFloatValue(int key, float value) {
		if(!isConnected()) return;
		try {
			service.setFloat(key, value);
		}
		catch(RemoteException ex) {
		}
	}

	public void setIntValue(int key, int value) {
		if(!isConnected()) return;
		try {
			service.setInt(key, value);
		}
		catch(RemoteException ex) {
		}
	}

	public void setStringValue(int key, String value) {
		if(!isConnected()) return;
		try {
			service.setString(key, value);
		}
		catch(RemoteException ex) {
		}
	}

	public void setBooleanValue(int key, boolean value) {
		if(!isConnected()) return;
		try {
			service.setBoolean(key, value);
		}
		catch(RemoteException ex) {
		}
	}

	/**
	 * A null callback is ignored. When disconnected, the callback is told right away with
	 * onSkinToggled(funcName, false) and is not stored.
	 */
	public void addStateListener(String funcName, SkinOperationContract callback) {
		if(callback == null) return;
		if(!isConnected()) {
			callback.onSkinToggled(funcName, false);
			return;
		}
		// The first add creates and registers the shared broadcaster. The broadcaster is kept even
		// if addCallback throws, so later adds do not try to register it again.
		if(stateListeners == null) {
			stateListeners = new ListenerBroadcaster();
			try {
				service.addCallback(stateListeners);
			}
			catch(RemoteException ex) {
			}
			
		}
		stateListeners.add(callback);
	}

	/**
	 * Removing the last listener leaves the broadcaster registered with the service; only
	 * forceRelease unregisters it.
	 */
	public void removeStateListener(SkinOperationContract callback) {
		if(!isConnected()) return;
		if(callback == null) return;
		if(stateListeners == null) return;
		stateListeners.remove(callback);
	}

	/**
	 * Unlike addStateListener, a disconnected call returns without notifying the listener.
	 */
	public void addTaskListener(EmojiCallback listener) {
		if(!isConnected()) return;
		if(listener == null) return;
		if(taskListeners == null) {
			taskListeners = new ImeEventBroadcaster();
			try {
				service.addObserver(taskListeners);
			}
			catch(RemoteException ex) {
			}
		}
		taskListeners.add(listener);
		try {
			// Calls commit after every add, including adds that reuse an existing broadcaster.
			service.commit();
		}
		catch(RemoteException ex) {
		}
	}

	/**
	 * Does nothing when disconnected, so a listener removed while the service is down remains in
	 * the list.
	 */
	public void removeTaskListener(EmojiCallback listener) {
		if(listener == null) return;
		if(!isConnected()) return;
		if(taskListeners == null) return;
		taskListeners.remove(listener);
	}

}
