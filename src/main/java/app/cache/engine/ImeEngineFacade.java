/*
 * Wraps one process-wide ImeEngine that lives in a static field and is created on the first
 * initEngine call, and passes nearly every engine method straight to it, so state set through one
 * facade is seen through all of them. Calls need an order: attach stores the application context,
 * then initEngine acquires the BusinessHub service and initializes the engine with a new
 * EngineResourceProvider. The delegating methods need sharedEngine set by some initEngine call,
 * and setGestureEnabled and refreshConfig also need this instance's settings field. The inner
 * provider is how the engine reaches app data: it opens raw resources and assets with retries,
 * builds file paths, and starts media-mount watching when storage becomes usable.
 */
package app.cache.engine;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Pair;

import common.device.info.ui.util.UiUtils;
import app.assist.bridge.AssistServiceProxy;
import app.cache.api2.CacheListener;
import app.cache.api2.CandidateItem;
import app.cache.api2.ImeEngine;
import app.cache.api2.ImeTag;
import app.cache.api2.ResourceProvider;
import app.cache.api2.SettingsListener;
import app.cache.decoder.model.DictInfo;
import app.core.ContextService;
import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.dict.model.InnerPreferences;
import app.dict.model.PreferenceSettings;
import app.ime.manager.PanelHost;
import app.input.engine.api.CandidatePageInfoGetter;
import app.report.util.ReportUtils;
import app.ime.base.input.cache.local.engine.decoder.DecodeResult;

import com.valsaro.inputmethod.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

// Forwards every engine call to one shared engine instance.
public class ImeEngineFacade extends ContextService implements ImeEngine, ImeTag {
	
	// Opens bundled resources and resolves the file paths the engine asks for.
	public class EngineResourceProvider implements ResourceProvider {
		/**
		 * Gets the hub's userData object from initEngine and refreshConfig, which is the same
		 * object setGestureEnabled writes to.
		 */
		public PreferenceSettings dictConfig;
		/**
		 * Gets the hub's settings object from initEngine and refreshConfig.
		 */
		public InnerPreferences dictSource;
		
		/**
		 * Reads the flag on every call, so a change to the shared settings object takes effect
		 * without rebuilding the provider.
		 */
		public boolean isEnabled() {
			return this.dictConfig.showSuggestions;
		}
		
		/**
		 * Looks up a raw resource named st_map by name at run time and opens it if one exists;
		 * otherwise falls back to st_map.jet in the app's files directory; returns null when
		 * neither can be opened.
		 */
		public final InputStream openStMap(Context context) {
			// getIdentifier returns 0 when the package has no raw resource of that name, which
			// sends control to the file fallback.
			int resId = context.getResources().getIdentifier("st_map", "raw", context.getPackageName());
			if (resId != 0)
				return context.getResources().openRawResource(resId);
			// If getFilesDir() is <data>/files, its parent is <data>, so this resolves to
			// <data>/files/st_map.jet.
			File stFile = new File(context.getFilesDir().getParent() + "/files/st_map.jet");
			// If the file disappears between this check and the open, the exception is swallowed
			// and the method falls through to null.
			if (stFile.canRead()) {
				try {
					// The caller owns the returned stream and has to close it.
					return new BufferedInputStream(new FileInputStream(stFile));
				} catch (FileNotFoundException e) {
				}
			}
			return null;
		}
		
		// Tries up to three times before giving up on a resource.
		public InputStream openResource(ResourceType type) {
			// Stays null unless a case opens a stream; a raw-resource miss throws and is caught
			// below, so the loop moves on to its next pass.
			InputStream resourceStream = null;
			// Makes three passes of the same lookup; if every pass throws NotFoundException or
			// gets null, null is returned.
			for (int i = 0; i < 3; ++i) {
				try {
					switch (type) {
						case eSymbols:
							resourceStream = context.getResources().openRawResource(R.raw.key_sym);
							break;
						case ePinyinMap:
							resourceStream = context.getResources().openRawResource(R.raw.py_map);
							break;
						case eEnglishMap:
							// Opens the same py_map raw resource as the ePinyinMap case.
							resourceStream = context.getResources().openRawResource(R.raw.py_map);
							break;
						case eStrokeMap:
							// openStMap returns null instead of throwing, so the null check below
							// is the only thing that triggers a retry for this type.
							resourceStream = openStMap(context);
							break;
						case eInternalCustomPhrase:
							resourceStream = context.getResources().openRawResource(R.raw.cphrase_default);
							break;
						case eInnerUserWord:
							resourceStream = context.getResources().openRawResource(R.raw.inner_userword);
							break;
						case eEmojiAss:
							resourceStream = context.getResources().openRawResource(R.raw.uass_emoji);
							break;
					}
					// This break leaves the retry loop; the breaks inside the switch only leave
					// the switch.
					if (resourceStream != null) 
						break;
				} catch (Resources.NotFoundException e) {
				}
			} 
			// Null after three failed passes; otherwise the caller owns the stream and must close
			// it.
			return resourceStream;
		}
		
		/**
		 * Opens an APK asset by name, trying up to three times and swallowing each IOException;
		 * returns null if all three tries fail.
		 */
		public InputStream readAsset(String fileName) {
			InputStream inputStream = null;
			for (int i = 0; i < 3; ++i) {
				try {
					inputStream = context.getAssets().open(fileName);
				} catch (IOException e) {
				}
				// Stops after the first success; another pass would open a second stream and
				// overwrite the reference to the first one.
				if (inputStream != null) 
					break;
			}
			return inputStream;
		}
		
		/**
		 * Each path case hands ReportUtils.appendStrings a builder that already holds a base
		 * directory, then the separator and a name; two cases use external storage and four use
		 * the app's internal files directory.
		 */
		public String getFilePath(PathType pathType) {
			switch (pathType) {
			case eSmartCacheDir:
				// The builder already holds the external storage root, the separator and
				// DemoKeyboard before Smart is passed.
				return ReportUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("DemoKeyboard"), File.separator, "Smart");
			case eLogFileName:
				return ReportUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "smart_crash.log");
			case eUserDictFullName:
				return ReportUtils.appendStrings(new StringBuilder().append(context.getFilesDir()), File.separator, "user_dict.dic");
			case eHotWordFullName:
				return ReportUtils.appendStrings(new StringBuilder().append(context.getFilesDir()), File.separator, "hot_dict.dic");
			case eCustomPhraseFullName:
				return ReportUtils.appendStrings(new StringBuilder().append(context.getFilesDir()), File.separator, "cphrase");
			case eUserAssociateFullName:
				return ReportUtils.appendStrings(new StringBuilder().append(context.getFilesDir()), File.separator, "userAss.bin");
			case eContactTips:
				// Returns the text of a string resource, not a file path.
				return context.getString(R.string.word_predict_contact_info);
			}
			// No current PathType reaches this line, because every enum value has a case; a null
			// pathType throws NullPointerException at the switch instead.
			return null;
		}
		
		public Queue<Pair<String, Boolean>> getPendingQueue() {
			return null;
		}
		
		public DecodeResult getSubsystemInfo(CloudType type) {
			return null;
		}
		
		/**
		 * Does nothing when usable is false; when true, it builds a new ReceiverController over
		 * the shared engine and this facade's context.
		 */
		public void onStorageChanged(boolean usable) {
			if (usable) {
				ReceiverController sdCardController = new ReceiverController(sharedEngine, context);
				// On tablets checkRunning is false, so the delayed message and the mount receiver
				// are both skipped.
				sdCardController.checkRunning = !UiUtils.isTablet();
				if (sdCardController.checkRunning) {
					sdCardController.handler = new ReceiverController.MountCheckHandler(sdCardController);
					// Posts empty message 2 on the controller's handler with a 10,000 ms delay.
					sdCardController.handler.sendEmptyMessageDelayed(2, 10000L);
					if (!sdCardController.receiverRegistered) {
						sdCardController.mountReceiver = new MediaMountReceiver(sdCardController);
						IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
						// Media mount broadcasts carry a file: URI, and an IntentFilter without a
						// matching data scheme does not match intents that carry data.
						intentFilter.addDataScheme("file");
						sdCardController.context.registerReceiver(sdCardController.mountReceiver, intentFilter);
						// Marks the receiver as registered so this controller does not register it
						// a second time.
						sdCardController.receiverRegistered = true;
					}
				}
				// Runs on every usable-storage call, after the setup above or in place of it on
				// tablets.
				sdCardController.stopWatching();
			}
		}
		
		public int getVersion() {
			return 1;
		}

		/**
		 * Gives code that holds only the provider a way back to the facade that created it.
		 */
		public ImeEngineFacade getEngine() {
			return ImeEngineFacade.this;
		}

		/**
		 * Called when the handwriting decoder resets; this provider keeps no handwriting state.
		 */
		public void prepare() {
		}

		/**
		 * Called when the engine finds no queued contact words left to import; nothing waits on it here.
		 */
		public void onImportFinished() {
		}
		
		/**
		 * Keeps both references without copying, so isEnabled and setGestureEnabled work on the
		 * hub's own objects.
		 */
		public EngineResourceProvider(PreferenceSettings dictConfig, InnerPreferences dictSource) {
			this.dictConfig = dictConfig;
			this.dictSource = dictSource;
		}	
	}
	
    /**
     * Null until initEngine acquires it from ServiceRegistry.
     */
    public BusinessHub settings;    
    
    public AssistServiceProxy keyboardLayout;    
    /**
     * Weak, so this facade does not keep the panel host from being collected; get() can return
     * null once it has been collected.
     */
    public WeakReference<PanelHost> listenerRef;
    /**
     * Holds the application context set by attach, which outlives activities and services, so the
     * long-lived engine and provider do not keep a component alive.
     */
    public Context context;
    /**
     * Static, so every facade instance shares the one engine and every delegating method
     * dereferences this field.
     */
    public static ImeEngine sharedEngine;

	@Override
	public void attach(Context context) {		
		// Takes the application context rather than the given one, for the same lifetime reason as
		// the field.
		this.context = context.getApplicationContext();
	}
	
    /**
     * Acquires settings first because the provider is built from them; it creates the engine only
     * once, but calls init on every call with a new provider.
     */
    public void initEngine() {
		settings = (BusinessHub)ServiceRegistry.acquire(context, 19);
		if (sharedEngine == null) {
			// Later facades and repeated calls skip this and only re-initialize the existing
			// engine.
			sharedEngine = new DecoderBridge(context);
		}
		// userData becomes the provider's dictConfig and settings becomes its dictSource.
		sharedEngine.init(new EngineResourceProvider(settings.userData, settings.settings));
    }
    
    /**
     * The decoder reads the gesture switch from the provider's settings at each point, so the
     * value only has to stand there.
     */
    public void setGestureEnabled(boolean enabled) {
		// Works only after initEngine has set settings on this instance.
		settings.userData.gestureEnabled = enabled;
    }

    /**
     * Re-initializes the shared engine with a provider over the current settings.
     */
    public void refreshConfig() {
		// Skips the settings lookup and engine creation done by initEngine, so both settings and
		// sharedEngine must already be set.
		sharedEngine.init(new EngineResourceProvider(settings.userData, settings.settings));
    }

    public void setListener(PanelHost listener) {
        if (listener != null) {
            // A replaced listener's old reference is simply dropped, not cleared.
            listenerRef = new WeakReference<>(listener);
        } else if (listenerRef != null) {
        	// Clearing before dropping means any code that already read listenerRef gets null from
        	// get().
        	listenerRef.clear();
        	listenerRef = null;
        }
    }
    
    public void setKeyboardLayout(AssistServiceProxy keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
    }
    
    @Override
    public void setSettingsListener(SettingsListener settingsListener) {
		sharedEngine.setSettingsListener(settingsListener);
	}

	@Override
	public void destroy() {
		// sharedEngine keeps its reference after this call, so a later initEngine calls init on
		// the same object rather than build a new one.
		sharedEngine.destroy();
	}
    
	@Override
	public void setEnabled(boolean enabled) {
		// Goes only to the shared engine; it does not change showSuggestions, which the provider's
		// isEnabled reads.
		sharedEngine.setEnabled(enabled);
	}

	@Override
	public boolean isValidWord(String word) {
		return sharedEngine.isValidWord(word);
	}

	@Override
	public boolean containsWord(String word, int length) {
		return sharedEngine.containsWord(word, length);
	}

	@Override
	public boolean matchesPrefix(char[] chars, int length) {
		return sharedEngine.matchesPrefix(chars, length);
	}

	@Override
	public boolean hasMatch(char[] chars, boolean flag) {
		return sharedEngine.hasMatch(chars, flag);
	}

	@Override
	public int matchWords(char[] chars, boolean flag1, boolean flag2) {
		return sharedEngine.matchWords(chars, flag1, flag2);
	}

	@Override
	public DictInfo lookupWord(String path, boolean flag) {
		return sharedEngine.lookupWord(path, flag);
	}

	@Override
	public DictInfo findWord(String path, boolean flag) {
		return sharedEngine.findWord(path, flag);
	}

	@Override
	public int countWords(String word, int start) {
		return sharedEngine.countWords(word, start);
	}
	
	@Override
	public void setLearning(boolean enabled) {
		sharedEngine.setLearning(enabled);
	}

	@Override
	public boolean isSpecialKey(int code) {
		return sharedEngine.isSpecialKey(code);
	}

	@Override
	public void setMode(int flags) {
		sharedEngine.setMode(flags);
	}

	@Override
	public void setLayout(int left, int top, int right, int bottom) {
		sharedEngine.setLayout(left, top, right, bottom);
	}

	@Override
	public CacheListener getCacheListener() {
		// Returns the shared engine's listener object, not one owned by this facade.
		return sharedEngine.getCacheListener();
	}

	@Override
	public void flush() {
		sharedEngine.flush();
	}
    
	@Override
	public boolean hasPrefix(String proposal, int length) {
		return sharedEngine.hasPrefix(proposal, length);
	}

	@Override
	public void cancelCloudRequest() {
		sharedEngine.cancelCloudRequest();
	}

	@Override
	public void chooseCandidateWord(int index) {
		// The index is passed on unchecked; its valid range is whatever the engine accepts.
		sharedEngine.chooseCandidateWord(index);
	}

	@Override
	public void chooseCombinationWord(int index) {
		sharedEngine.chooseCombinationWord(index);
	}

	@Override
	public void clear() {
		sharedEngine.clear();
	}

	@Override
	public void commitFixedText() {
		sharedEngine.commitFixedText();
	}

	@Override
	public void release() {
		sharedEngine.release();
	}

	@Override
	public void delete(int length) {
		sharedEngine.delete(length);
	}

	@Override
	public boolean deleteUserAssociate(String word) {
		return sharedEngine.deleteUserAssociate(word);
	}

    @Override
    public boolean isReady() {
        // isReady and isLoaded are separate engine queries and are forwarded separately.
        return sharedEngine.isReady();
    }

	@Override
	public boolean isLoaded() {
		return sharedEngine.isLoaded();
	}

	@Override
	public void filter(int filterType) {
		sharedEngine.filter(filterType);
	}

	@Override
	public void focusCandidateWord(int index) {
		sharedEngine.focusCandidateWord(index);
	}

	public void syncUserDict() {
		// Forwards as setLearning(true), which has the same effect as calling setLearning(true) on
		// this facade.
		sharedEngine.setLearning(true);
	}

	@Override
	public Collection<DictInfo> getWords() {
		return sharedEngine.getWords();
	}

	@Override
	public boolean isBusy() {
		return sharedEngine.isBusy();
	}

	@Override
	public void init(ResourceProvider resourceProvider) {
		// Passes the caller's provider straight through; unlike initEngine and refreshConfig, no
		// EngineResourceProvider is built here.
		sharedEngine.init(resourceProvider);
	}

	@Override
	public void initKeyboardLayout(int keyLayout, int keyboardLayout, int IMEStyle, int charSet, int mapping, int charSetVariant,
			int userStyle, int layoutVariant) {
		// All eight values are passed in the same order, with no checks here.
		sharedEngine.initKeyboardLayout(keyLayout, keyboardLayout, IMEStyle, charSet, mapping, charSetVariant, userStyle, layoutVariant);
	}

	@Override
	public void inputKeyCode(int keyCode) {
		sharedEngine.inputKeyCode(keyCode);
	}

	@Override
	public void inputPoint(int x, int y, int flags) {
		// Coordinates and flags reach the engine unchanged; this facade does no scaling or bounds
		// checks.
		sharedEngine.inputPoint(x, y, flags);
	}

	@Override
	public void inputSpell(char ch, int actionX, int actionY) {
		sharedEngine.inputSpell(ch, actionX, actionY);
	}

	@Override
	public void inputText(String text, int flag, int enLetterCase) {
		sharedEngine.inputText(text, flag, enLetterCase);
	}

	@Override
	public void refreshResult() {
		sharedEngine.refreshResult();
	}

	@Override
	public void reset() {
		sharedEngine.reset();
	}

	@Override
	public void resetChoice() {
		sharedEngine.resetChoice();
	}

	@Override
	public void retryPinyinCloud() {
		sharedEngine.retryPinyinCloud();
	}

	@Override
	public void setCandidatePageInfoGetter(CandidatePageInfoGetter candidatePageInfoGetter) {
		sharedEngine.setCandidatePageInfoGetter(candidatePageInfoGetter);
	}

	@Override
	public void setCandidateWords(List<? extends CandidateItem> candidateList, int onePageCandidateCnt) {
		// Passes the caller's list and the per-page count on as given; this facade neither copies
		// nor checks them.
		sharedEngine.setCandidateWords(candidateList, onePageCandidateCnt);
	}

	@Override
	public void setEnglishUpperCase(boolean isEnLetterUpperCase) {
		sharedEngine.setEnglishUpperCase(isEnLetterUpperCase);
	}

	@Override
	public void setFuzzyRules(int fuzzySpell) {
		sharedEngine.setFuzzyRules(fuzzySpell);
	}

	@Override
	public void setInputMode(int inputType) {
		sharedEngine.setInputMode(inputType);
	}

	@Override
	public void setKeyCorrectionEnable(boolean isNeakKey) {
		// isNeakKey is forwarded unchanged as the enable flag.
		sharedEngine.setKeyCorrectionEnable(isNeakKey);
	}

	@Override
	public void setMixEnglishInputEnable(boolean enable) {
		sharedEngine.setMixEnglishInputEnable(enable);
	}

	@Override
	public void setShuangPinType(int shuangPinMap) {
		sharedEngine.setShuangPinType(shuangPinMap);
	}

	@Override
	public void setTraditional(boolean isTraditional) {
		// Like every setter above, this changes state on the shared engine, so it affects all
		// facade instances at once.
		sharedEngine.setTraditional(isTraditional);
	}
}
