/*
 * An Android bound service that holds two engine objects for its lifetime and relays keyboard
 * events to remote listeners. onCreate acquires ids 19 and 17 from ServiceRegistry, takes user
 * data and settings from the first, initializes the second and creates a main-thread handler.
 * onDestroy clears the handler, kills the three callback lists and releases the same two ids. Skin
 * events go out through SkinCallbackImpl, emoji events through EmojiCallbackImpl, and custom
 * candidate start and finish through broadcastMessage. The static accessors read and set fields on
 * a given service instance.
 */
package com.valsaro.inputmethod.service.main;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.core.ServiceRegistry;
import app.ime.install.MainAbility;
import app.ime.install.SettingsStub;
import app.dict.BusinessHub;
import emoji.table.EmojiInfo;
import ime.keyboard.layout.KeyboardLayout;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuCallbackStub;
import app.dict.model.MenuRequest;
import app.dict.model.PreferenceSettings;
import app.userdata.remote.CustomCandFinishListener;
import app.userdata.remote.EmojiCallback;
import app.userdata.remote.EmojiOperationListener;
import app.userdata.remote.SkinOperationContract;
import app.userdata.remote.SkinOperationListener;
import app.cache.engine.ImeEngineFacade;

public class MainAbilityServiceImpl extends Service {
    /**
     * Null until onCreate runs.
     */
    public BusinessHub engine;
    public ImeEngineFacade dataManager;
    public PreferenceSettings sessionManager;
    public InnerPreferences configManager;
    /**
     * inputListener, stateListener and candidateListener are only set through the static setters,
     * and this class never calls them.
     */
    public MenuRequest inputListener;
    public MenuCallbackStub stateListener;
    public Handler mainHandler;

    /**
     * Nothing in this class registers listeners. The lists are only broadcast to and killed.
     */
    public final RemoteCallbackList<SkinOperationListener> statusCallbacks = new RemoteCallbackList();
    public final RemoteCallbackList<CustomCandFinishListener> messageCallbacks = new RemoteCallbackList();
    public final RemoteCallbackList<EmojiOperationListener> eventCallbacks = new RemoteCallbackList();
    public EmojiCallback candidateListener;
    /**
     * Built at field initialization, before onCreate, so engine and the other fields are still
     * null while the stub is constructed.
     */
    public MainAbility.Stub binder = new SettingsStub(this);
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The id acquired here must match the one released in onDestroy.
        engine = (BusinessHub) ServiceRegistry.acquire(getApplicationContext(), 19);
        // These references are read once, so later replacement of the engine's fields is not seen
        // here.
        sessionManager = engine.userData;
        configManager = engine.settings;
        dataManager = (ImeEngineFacade) ServiceRegistry.acquire(getApplicationContext(),
                17);
        // Runs before the service can be bound, so binder calls find an initialized engine.
        dataManager.initEngine();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        // After kill, each list drops its listeners and rejects new registrations.
        statusCallbacks.kill();
        messageCallbacks.kill();
        eventCallbacks.kill();
        // Releases happen in reverse order of acquisition. The ids must mirror those in onCreate.
        ServiceRegistry.release(getApplicationContext(), 17, false);
        ServiceRegistry.release(getApplicationContext(), 19, false);
    }

    /**
     * isStart true sends onCustomCandStarted, and false sends onCustomCandFinished. The lock is
     * needed because RemoteCallbackList throws IllegalStateException when a second beginBroadcast
     * starts before finishBroadcast.
     */
    public final void broadcastMessage(KeyboardLayout keyboardInfo, boolean isStart) {
        synchronized (messageCallbacks) {
            // N counts the listeners captured for this broadcast only.
            final int N = messageCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    if (isStart) {
                        messageCallbacks.getBroadcastItem(i).onCustomCandStarted(keyboardInfo);
                    } else {
                        messageCallbacks.getBroadcastItem(i).onCustomCandFinished(keyboardInfo);
                    }
                } catch (RemoteException e) {
                    
                }
            }
            // Must follow every beginBroadcast, or the next broadcast on this list fails.
            messageCallbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client bind gets the same stub instance.
        return binder;
    }

    /**
     * Forwards each skin event to every statusCallbacks listener, using the same lock, begin,
     * finish and swallowed RemoteException pattern as broadcastMessage.
     */
    public class SkinCallbackImpl implements SkinOperationContract {

        @Override
        public void onSkinApplied(String skinName, int showType, String extra) {
            synchronized (statusCallbacks) {
                final int N = statusCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        statusCallbacks.getBroadcastItem(i).onSkinApplied(skinName, showType, extra);
                    } catch (RemoteException e) {
                    }
                }
                statusCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onSkinToggled(String skinName, boolean toggle) {
            synchronized (statusCallbacks) {
                final int N = statusCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        statusCallbacks.getBroadcastItem(i).onSkinToggled(skinName, toggle);
                    } catch (RemoteException e) {
                    }
                }
                statusCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onNightModeChanged(boolean isNightMode) {
            synchronized (statusCallbacks) {
                final int N = statusCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        statusCallbacks.getBroadcastItem(i).onNightModeChanged(isNightMode);
                    } catch (RemoteException e) {
                    }
                }
                statusCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onSkinStateChanged(boolean isShowInApp, int networkColorRGB) {
            synchronized (statusCallbacks) {
                final int N = statusCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        statusCallbacks.getBroadcastItem(i).onSkinStateChanged(isShowInApp, networkColorRGB);
                    } catch (RemoteException e) {
                    }
                }
                statusCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Forwards each emoji event to every eventCallbacks listener in the same locked broadcast
     * pattern.
     */
    public class EmojiCallbackImpl implements EmojiCallback {
        @Override
        public void onEmojiRefresh() {
            synchronized (eventCallbacks) {
                final int N = eventCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        eventCallbacks.getBroadcastItem(i).onEmojiRefresh();
                    } catch (RemoteException e) {
                    }
                }
                eventCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onEmojiAdded(EmojiInfo emojiInfo) {
            synchronized (eventCallbacks) {
                final int N = eventCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        eventCallbacks.getBroadcastItem(i).onEmojiAdded(emojiInfo);
                    } catch (RemoteException e) {
                    }
                }
                eventCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onEmojiCategoryChanged(String key, int position) {
            synchronized (eventCallbacks) {
                final int N = eventCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        eventCallbacks.getBroadcastItem(i).onEmojiCategoryChanged(key, position);
                    } catch (RemoteException e) {
                    }
                }
                eventCallbacks.finishBroadcast();
            }
        }

        @Override
        public void onEmojiRemoved(EmojiInfo emojiInfo) {
            synchronized (eventCallbacks) {
                final int N = eventCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        eventCallbacks.getBroadcastItem(i).onEmojiRemoved(emojiInfo);
                    } catch (RemoteException e) {
                    }
                }
                eventCallbacks.finishBroadcast();
            }
        }
    }


    /**
     * These setters return the listener they store so a caller can assign and use it in one
     * expression.
     */
    public static MenuRequest setInputListener(MainAbilityServiceImpl service, MenuRequest listener) {
        service.inputListener = listener;
        return listener;
    }

    public static InnerPreferences getConfigManager(MainAbilityServiceImpl service) {
        return service.configManager;
    }

    public static MenuRequest getInputListener(MainAbilityServiceImpl service) {
        return service.inputListener;
    }


    public static MenuCallbackStub setStateListener(MainAbilityServiceImpl service, MenuCallbackStub listener) {
        service.stateListener = listener;
        return listener;
    }

    public static MenuCallbackStub getStateListener(MainAbilityServiceImpl service) {
        return service.stateListener;
    }

    public static PreferenceSettings getSessionManager(MainAbilityServiceImpl service) {
        return service.sessionManager;
    }

    public static ImeEngineFacade getDataManager(MainAbilityServiceImpl service) {
        return service.dataManager;
    }

    public static BusinessHub getEngine(MainAbilityServiceImpl service) {
        return service.engine;
    }

    /**
     * Returns the raw type, so callers get unchecked listener items.
     */
    public static RemoteCallbackList getStatusCallbacks(MainAbilityServiceImpl service) {
        return service.statusCallbacks;
    }

    public static RemoteCallbackList getEventCallbacks(MainAbilityServiceImpl service) {
        return service.eventCallbacks;
    }

    public static EmojiCallback setCandidateListener(MainAbilityServiceImpl service, EmojiCallback listener) {
        service.candidateListener = listener;
        return listener;
    }

    public static EmojiCallback getCandidateListener(MainAbilityServiceImpl service) {
        return service.candidateListener;
    }

    public static RemoteCallbackList getMessageCallbacks(MainAbilityServiceImpl service) {
        return service.messageCallbacks;
    }

    /**
     * Static entry point that lets code holding only a service reference trigger broadcastMessage.
     */
    public static void dispatchMessage(MainAbilityServiceImpl service, KeyboardLayout keyboardInfo, boolean isStart) {
        service.broadcastMessage(keyboardInfo, isStart);
    }
}
