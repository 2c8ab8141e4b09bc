/*
 * Runs an Android input method service that forwards most lifecycle callbacks to one ImeManager
 * held in imeManager. onCreate builds that manager and wires its collaborators to each other:
 * services from ServiceRegistry, the mode manager, the composing panel and its key handlers, and
 * the popup controller with its balloon and swype helpers. It also adds a broadcast receiver, a
 * settings observer and a clipboard monitor. Later callbacks cast imeManager back to ImeManager
 * and read those fields, so they depend on onCreate having run. onDestroy undoes the registrations
 * and releases the registry services by the same ids.
 */
package com.valsaro.inputmethod;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import a.c.b.a.a.a_2;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.assist.binder.AssistBinder;
import app.assist.bridge.AssistServiceProxy;
import app.notice.RemoteUpdateClient;
import app.dict.BusinessHub;
import app.base.ime.business.dict.data.skin.SkinPreview;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.dict.model.PreferenceSettings;
import app.dict.model.SymbolCache;
import app.emoji.panel2.EmojiManager;
import app.keyboard.candidate.SkinDataImpl;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.cache.engine.ImeEngineFacade;
import app.diagnostics.DebugLog;
import alert.AlertManager;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.candidate.view.CandidateIconHolder;
import app.handwrite.settings.InputKeyHandler;
import app.handwrite.settings.InputMenuController;
import app.handwrite.settings.InputMethodHandler;
import shop.poster.share.PosterSharePresenter;
import ime.candidate.CandidateSuggester;
import app.ime.manager.ClipboardMonitor;
import app.ime.manager.ConnectionHandler;
import app.ime.manager.DictInstallManager;
import app.ime.manager.DictObserver;
import app.ime.manager.ImeEventHandler;
import app.ime.manager.TipsHost;
import app.ime.manager.ImeIntentReceiver;
import app.ime.manager.ImeManager;
import app.ime.manager.InputState;
import app.lexicon.install.handler.ComposingTracker;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.ui.base.TextRange;
import app.hcr.swype.BalloonController;
import app.hcr.swype.BalloonManager;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.InputViewHandler;
import app.hcr.swype.PopupManager;
import app.hcr.swype.SwypeViewManager;
import app.menu.overlay.PopupView;
import app.balloon.BalloonMessage;
import app.balloon.FightPanelLayout;
import app.module.AppModule;
import app.core.ServiceConnector;
import app.core.ServiceRegistry;
import app.log.Logger;

import java.util.regex.Pattern;

public class MineBexIME extends InputMethodService
{
   /**
    * Assigned only in onCreate, and always with an ImeManager; the other methods cast it back.
    */
   public DictObserver imeManager;

   /**
    * Diffs the new configuration against the mode manager's stored one, then resets composing and
    * popup state and reacts to orientation and keyboard-flag changes. The force argument is not
    * read. With no supported layouts, diff stays 0, so only the resets,
    * composingPanel.onStartInput and the framework call run.
    */
   public void applyConfiguration(Configuration configuration, boolean force)
   {
      ImeManager manager = (ImeManager) this.imeManager;
      DefaultInputModeManager modeManager = manager.inputModeManager;
      //get old keyboard state.
      int oldKeyboardFlags = modeManager.keyboardFlags;
      // Both values are captured before saveCurrentLayout runs, so they can be compared with, and
      // put back over, what that call leaves.
      int oldDisplayType = modeManager.getDisplayType();
      DefaultInputModeManager modes = manager.inputModeManager;
      InputMethodService service = manager.inputService;

      int diff = 0;
      if ((modes.mSupportedLayouts != null) && (modes.mSupportedLayouts.length != 0)) {
         boolean flagChanged = false;
         boolean layoutChanged = false;
         // Must run before the keyboardFlags comparison below, because a flag value that differs
         // from the one read earlier is treated as a keyboard plug event.
         modes.saveCurrentLayout();
         //get difference of configuration.
         diff = configuration.diff(modes.mConfiguration);
         //get keyboard plugged in or plugged out events.
         flagChanged = modes.keyboardFlags != oldKeyboardFlags;
         // The hidden bit is forced to follow the plug event rather than the framework diff, so
         // the keyboard block further down runs only when keyboardFlags actually changed.
         if (flagChanged) {
            diff = diff | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
         } else {
            diff = diff & ~ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
         }

         if ((diff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
            layoutChanged = true;
         }
         // On a plug event the earlier flags and display type are restored, and isKeyboardFlagSet
         // below reads these restored values.
         if (flagChanged) {
            modes.keyboardFlags = oldKeyboardFlags;
            modes.mDisplayType = oldDisplayType;
         }

         if (layoutChanged) {
            modes.initLandscape(service);
            boolean active = modes.isKeyboardFlagSet();
            // Taken together, the two clauses hold only when the keyboard flag is not set,
            // whatever flagChanged is.
            if ((!active || !flagChanged) && (!active || flagChanged)) {
               modes.applyMethodLayouts(modes.getModeState(4), modes.getModeState(512), 0);
            }
         }
         modes.mStateFlag = true;
         // Stores the new configuration so the next call diffs against it.
         modes.mConfiguration.updateFrom(configuration);
      }

      // These resets run on every configuration change, even when diff is 0.
      manager.clearComposing();
      manager.popupManager.resetKeyboard();

      // Example: rotating from portrait to landscape sets CONFIG_ORIENTATION. The layouts are
      // reinitialised above, and the engine state is cleared here.
      if ((diff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
         manager.inputView.clear();
      }

      if ((diff & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) != 0) {
         // The balloon message is obtained and recycled around this single onKeyAction call.
         if (manager.inputModeManager.isSecondaryMode()) {
            BalloonMessage msg = BalloonMessage.obtainWith(3, -1066, 0, null);
            manager.composingPanel.onKeyAction(msg);
            msg.recycle();
         }
         //hide status icon if keyboard is faded in.
         if (!manager.inputModeManager.isKeyboardFlagSet() && manager.statusIconShown) {
            manager.inputService.hideStatusIcon();
            manager.statusIconShown = false;
         }
         //keyboard pluged toast prompt
         if (manager.inputService.isInputViewShown() &&
                 manager.inputModeManager.isKeyboardFlagSet() &&
                 manager.inputModeManager.getDisplayType() == 1) {
            manager.showToastTip(manager.inputService.getString(R.string.toast_hard_keyboard_tip));
         }
         //clear shift, alt and sym meta keys.
         InputConnection ic = manager.getCurrentInputConnection();
         if (ic != null) {
            ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON | KeyEvent.META_SYM_ON);
         }
      }
      manager.composingPanel.onStartInput();
      // The framework handler runs last, after the manager has applied the change.
      super.onConfigurationChanged(configuration);
   }

   @Override
   public void hideWindow() {
      // The framework hides the window first; the per-session state in the manager is then torn
      // down.
      super.hideWindow();

      ImeManager manager = (ImeManager) this.imeManager;
      manager.sendModeEvent();
      manager.candidateManager.releaseLorbeNexLoader();
      // The engine is disabled and its cloud request cancelled before composing is cleared and the
      // engine reset.
      manager.inputView.setEnabled(false);
      manager.inputView.cancelCloudRequest();

      manager.clearComposing();
      manager.inputView.reset();

      // The assist service is told that input finished, with a null editor. A RemoteException is
      // dropped so the rest of the teardown still runs.
      RemoteUpdateClient proxy = manager.pluginManager.getTaskManager();
      if (proxy != null) {
         AssistBinder service = proxy.remote;
         if (service != null) {
            try {
               service.onFinishInput(null);
            } catch (RemoteException e) {
            }
         }
      }
      DefaultInputModeManager modes = manager.inputModeManager;
      // The current layout is saved before the mode stack is emptied and the dirty flag dropped.
      modes.saveCurrentLayout();
      modes.mModeStack.clear();
      modes.mLayoutDirty = false;

      Handler stateHandler = manager.stateListener.handler;
      // A null token removes every pending callback and message on the alert manager's handler.
      if (stateHandler != null) {
         stateHandler.removeCallbacksAndMessages(null);
      }
      manager.popupManager.dismissCandidate();
      manager.popupManager.resetKeyboard();
      manager.hideStatusIconIfNeeded();
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      // Every later step hangs off this manager. Fields are filled in dependency order, so moving
      // a step can leave a collaborator wired to a field that is still null.
      this.imeManager = new ImeManager();
      ImeManager manager = (ImeManager) this.imeManager;
      manager.inputService = this;
      manager.composingBuffer = new ComposingTracker(manager);
      ((ComposingTracker) manager.composingBuffer).listener = manager;
      // This is the flag that onUpdateSelection reads to suppress its updates.
      manager.composing = false;
      manager.messageHandler = new ImeManager.MessageHandler(manager);

      Logger.logInfo("ImeManager", "initBusinessService");
      // Ids 48, 19 and 17 are released by the same ids in onDestroy. The plugin proxy is acquired
      // first because the engine, the candidate session and the popups all receive it later.
      manager.pluginManager = (AssistServiceProxy) ServiceRegistry.acquire(manager.inputService, 48);
      manager.pluginManager.addListener(new ConnectionHandler(manager));

      manager.candidateManager = (BusinessHub) ServiceRegistry.acquire(manager.inputService, 19);
      manager.candidateManager.attachPanel(manager);

      // The engine takes pluginManager as its keyboard layout, so it has to be acquired after the
      // proxy.
      manager.inputView = (ImeEngineFacade) ServiceRegistry.acquire(manager.inputService, 17);
      manager.inputView.setListener(manager);
      manager.inputView.setKeyboardLayout(manager.pluginManager);
      manager.inputView.initEngine();
      manager.inputView.setCandidatePageInfoGetter(manager);

      BusinessHub dictHub = manager.candidateManager;
      // Both preference objects come from the candidate hub, which therefore has to exist before
      // the AppModule and the mode manager are set up.
      manager.settings = dictHub.userData;
      manager.innerPreferences = dictHub.settings;

      manager.volumeAdjuster = new AppModule(manager.inputService);
      AppModule module = manager.volumeAdjuster;
      module.config = manager.innerPreferences;
      module.bind(manager.settings);

      //initialize candidate manager.
      manager.imeSession = new CandidateController(manager.inputService);
      // The session's icon holder shares the session's data hub and plugin proxy.
      CandidateController session = manager.imeSession;
      BusinessHub sessionHub = session.dataHub = manager.candidateManager;
      CandidateIconHolder loader = session.iconHolder;
      loader.settingsHolder = sessionHub;
      session.hostWindow = manager;
      loader.serviceHub = session.serviceProxy = manager.pluginManager;
      session.hostWindow = manager;

      //initialize input method mode.
      manager.inputModeManager = new DefaultInputModeManager(manager.inputService);
      DefaultInputModeManager modeManager = manager.inputModeManager;
      PreferenceSettings settings = manager.settings;
      InnerPreferences preferences = manager.candidateManager.settings;
      modeManager.mSettings = settings;
      modeManager.mInnerPrefs = preferences;
      modeManager.mInputModeListener = manager;

      //initialize composing panel.
      manager.composingPanel = new InputMethodHandler(manager.inputService, manager.volumeAdjuster);
      InputMethodHandler composingPanel = manager.composingPanel;
      composingPanel.view = manager;

      InputKeyHandler inputKey = composingPanel.inputProcessor;
      inputKey.textEditor = manager;
      CandidateSuggester inputStrategy = inputKey.inputStrategy;
      inputStrategy.host = manager;
      InputMethodService strategyService = ((ImeManager) inputStrategy.host).inputService;
      inputKey.pendingState.editor = manager;

      InputMenuController menuController = composingPanel.keyHandler;
      menuController.mainView = manager;
      menuController.layoutPresenter.host = manager;
      menuController.themeConfig = composingPanel.host;
      ImeEngineFacade engine = manager.inputView;
      composingPanel.engine = engine;
      inputKey.decoder = engine;
      engine.setSettingsListener(inputKey);
      CandidateHost candidateHost = inputKey.imeService;
      // The theme refresh needs both the engine and the candidate host. It is tried here and again
      // after the host is attached below, so it runs once both are present.
      if (candidateHost != null) {
         CacheListener cache = inputKey.decoder.getCacheListener();
         ((CandidateController) candidateHost).onThemeChanged(0, cache);
      }
      inputKey.pendingState.decodeResult = engine;
      composingPanel.keyHandler.inputConnection = engine;

      //setup plugin channel.
      InputMethodHandler handler = manager.composingPanel;
      AssistServiceProxy proxy = manager.pluginManager;
      InputMenuController controller = handler.keyHandler;
      controller.configManager = proxy;
      PosterSharePresenter operationMgr = controller.layoutPresenter;
      operationMgr.assistService = proxy;
      // The operation manager is initialised only after its assist service has been assigned.
      operationMgr.initOperationManager();
      handler.inputProcessor.cacheHolder = proxy;

      //setup hosts and candidate window.
      handler = manager.composingPanel;
      InputKeyHandler keyHandler = handler.inputProcessor;
      keyHandler.toaster = manager;
      controller = handler.keyHandler;
      controller.host = manager;
      controller.layoutPresenter.view = manager;

      CandidateController candidateMgr = manager.imeSession;
      handler.session = candidateMgr;
      keyHandler.imeService = candidateMgr;
      keyHandler.inputStrategy.session = candidateMgr;
      ImeEngineFacade keyEngine = keyHandler.decoder;
      if (keyEngine != null) {
         CandidateHost host = keyHandler.imeService;
         CacheListener cache = keyEngine.getCacheListener();
         ((CandidateController) host).onThemeChanged(0, cache);
      }

      controller = handler.keyHandler;
      controller.imeService = candidateMgr;
      BusinessHub controllerHub = ((CandidateController) controller.imeService).dataHub;
      controller.settings = controllerHub.userData;
      controller.usageState = controllerHub.settings;
      controller.layoutPresenter.candidateHost = candidateMgr;

      manager.popupManager = new ImePopupController(manager.inputService);
      manager.hintManager = new InputState(manager, manager.inputModeManager, manager.imeSession);
      ImePopupController popup = manager.popupManager;
      ImeEngineFacade inputEngine = manager.inputView;
      InputState hintManager = manager.hintManager;
      CandidateController imeSession = manager.imeSession;
      DefaultInputModeManager inputModes = manager.inputModeManager;
      popup.candidateState = composingPanel;
      popup.keyboardDisplay = inputModes;
      popup.inputConfig = imeSession;
      popup.inputConnection = manager;
      popup.imeHost = manager;
      popup.settings = inputEngine;
      popup.gridHost = manager.pluginManager;
      popup.anchorPosition = new TextRange();
      // Built from gridHost, so the assignment just above must come first.
      popup.dialogManager = new PopupManager(popup.inputService.getApplicationContext(), popup.gridHost);
      // The popup controller is passed twice and fills two separate roles of the SwypeViewManager.
      popup.panelController = new SwypeViewManager(popup.inputService, popup.dialogManager, imeSession, composingPanel, popup, popup, hintManager);

      PopupManager dialog = popup.dialogManager;
      dialog.stateTracker = popup.panelController;
      InputModeManager popupModes = popup.keyboardDisplay;
      TipsHost imeHost = popup.imeHost;
      dialog.popupHost = popup;
      dialog.inputState = composingPanel;
      dialog.eventSink = popup;
      dialog.dataSource = popup;
      dialog.sessionInfo = imeSession;
      dialog.anchorConfig = hintManager;
      dialog.displayConfig = popupModes;
      dialog.styleConfig = manager;
      dialog.settings = imeHost;
      dialog.settings = imeHost;

      // Uses inputConnection and candidateState, which were set on the popup controller earlier.
      // The PopupManager takes this controller as its reset helper on the next line.
      popup.keyboardState = new BalloonController(popup.inputService.getApplicationContext(), popup.inputConnection, imeSession, popup, popup.candidateState, inputModes);
      popup.dialogManager.resetHelper = popup.keyboardState;
      popup.popupSession = new BalloonManager(popup.inputService.getApplicationContext(), imeSession, inputModes, popup.candidateState, popup, popup.inputConnection);
      popup.layoutController = new InputViewHandler(imeSession, inputModes, composingPanel, manager);
      InputViewHandler viewHandler = popup.layoutController;
      viewHandler.swypeViewManager = popup.panelController;
      viewHandler.popupManager = popup.dialogManager;
      viewHandler.bridge = popup.keyboardState;

      ImePopupController popupMgr = manager.popupManager;
      InputMethodHandler inputHandler = manager.composingPanel;
      InputViewHandler layoutController = popupMgr.layoutController;
      layoutController.keyboardLayout = inputHandler;
      // keyboardView may not exist yet; when it does, its layout container is pointed at the input
      // handler.
      FightPanelLayout view = layoutController.keyboardView;
      if (view != null) {
         view.getLayoutContainer().dispatchToListener(inputHandler);
      }

      handler = manager.composingPanel;
      popup = manager.popupManager;
      handler.actionSink = popup;
      keyHandler = handler.inputProcessor;
      keyHandler.hcrController = popup;
      controller = handler.keyHandler;
      controller.keyEventSender = popup;
      operationMgr = controller.layoutPresenter;
      operationMgr.panel = popup;
      DefaultInputModeManager inputMode = manager.inputModeManager;
      handler.state = inputMode;
      keyHandler.inputState = inputMode;
      controller.imeState = inputMode;
      // One mode manager becomes the state source for the handler, the key processor and the menu
      // controller, and the presenter is told about it once.
      operationMgr.onStateChanged(inputMode);

      candidateMgr = manager.imeSession;
      candidateMgr.panelHost = manager.popupManager;
      candidateMgr.settingsState = manager.inputModeManager;

      // to initialize layout information cache.
      SkinDataImpl skinData = (SkinDataImpl) manager.candidateManager.getSkinData();
      skinData.renderer = manager.imeEventListener;
      if (skinData.getLayoutInfo() != null && skinData.getLayoutInfo().getCurrent() != null) {
         int[] layouts = skinData.getLayoutInfo().getCurrent().getValues();
         ((ImeEventHandler) skinData.renderer).onCandidatesUpdate(layouts);
      }
      SkinPreview preview = skinData.pendingPreview;
      if (preview != null) {
         int type = preview.type;
         int mode = preview.getColorA();
         ((ImeEventHandler) skinData.renderer).onSelectionChanged(type, mode);
         skinData.pendingPreview = null;
      }

      ((MenuDataLoader) manager.candidateManager.getMenuDataLoader()).skinCallback = manager.editorListener;
      ((SymbolCache) manager.candidateManager.getSymbolCache()).listener = manager.candidateEventListener;
      ((EmojiManager) manager.candidateManager.getEmojiManager()).onEvent(manager.inputEventListener);

      manager.stateListener = new AlertManager(manager.inputService);
      AlertManager alertManager = manager.stateListener;
      alertManager.connected = false;
      alertManager.config = manager.candidateManager;
      alertManager.presenter = manager;
      alertManager.guide = manager.popupManager;
      alertManager.hybrid = manager.pluginManager;
      alertManager.hybrid.addListener(alertManager);
      manager.stateListener.statistics = manager.imeEventListener;
      manager.composingPanel.forwarder = manager.stateListener;

      manager.assistProcessor = new DictInstallManager(manager.inputService);
      DictInstallManager dictInsMgr = manager.assistProcessor;
      dictInsMgr.dataManager = manager.candidateManager;
      dictInsMgr.downloader = manager.inputView;
      dictInsMgr.setListener(manager.pluginManager);
      dictInsMgr = manager.assistProcessor;
      dictInsMgr.stroke = manager.inputModeManager;
      dictInsMgr.toastHost = manager;

      manager.assistInstaller = new ImeIntentReceiver(manager.inputService);
      manager.assistInstaller.setListener(manager.pluginManager);
      ImeIntentReceiver imeIntentReceiver = manager.assistInstaller;
      imeIntentReceiver.host = manager;
      imeIntentReceiver.dataManager = manager.candidateManager;
      imeIntentReceiver.tipsHost = manager;
      imeIntentReceiver.stroke = manager.imeSession;
      imeIntentReceiver.fileBridge = manager.popupManager;

      // Starts listening here and stops at the end of onDestroy.
      manager.inputConnectionHelper = new ClipboardMonitor(manager.inputService.getApplicationContext(), manager.commitHandler);
      manager.inputConnectionHelper.startListening();
      // Candidate hub events are forwarded to the popup controller through a method reference.
      manager.candidateManager.callback = manager.popupManager::onEvent;
      DebugLog.initLog();

      //initialize message filter and receive incoming message
      IntentFilter broadcastFilter = new IntentFilter();
      broadcastFilter.addAction("com.valsaro.inputmethod.commit");
      broadcastFilter.addAction("com.valsaro.upload.crash");
      broadcastFilter.addAction("action_recover_all");
      broadcastFilter.addAction("launch_browser_from_notice");
      // The same receiver is unregistered in onDestroy.
      manager.inputService.registerReceiver(manager.settingsReceiver, broadcastFilter);
      manager.settingsObserver = manager.new VolumeSettingsObserver(manager.messageHandler);
      // Watches all of Settings.System, descendants included; onChange is delivered on
      // messageHandler.
      manager.inputService.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, manager.settingsObserver);
   }

   @Override
   public View onCreateCandidatesView() {
      ImeManager manager = (ImeManager) this.imeManager;
      // With the keyboard flag set, the popup view goes into the candidates area and
      // onCreateInputView returns null. Otherwise the popup view is the input view and the
      // candidates area gets a placeholder.
      if (manager.inputModeManager.isKeyboardFlagSet()) {
         return manager.popupManager.createPopupView();
      } else {
         return manager.popupManager.createPlaceholderView();
      }
   }

   @Override
   public View onCreateInputView() {
      ImeManager manager = (ImeManager) this.imeManager;
      if (manager.inputModeManager.isKeyboardFlagSet()) {
         // Returning null means no input view is created in this mode.
         return null;
      } else {
         return manager.popupManager.createPopupView();
      }
   }

   @Override
   public void onDestroy() {
      // Undoes onCreate: the receiver, the observer, queued messages, listeners and registry
      // services are all released.
      super.onDestroy();

      ImeManager manager = (ImeManager) this.imeManager;
      manager.candidateManager.releaseLorbeNexLoader();
      manager.inputService.unregisterReceiver(manager.settingsReceiver);
      manager.inputService.getContentResolver().unregisterContentObserver(manager.settingsObserver);
      // Drops messages 1 and 2 that are still queued on the handler the settings observer uses.
      manager.messageHandler.removeMessages(1);
      manager.messageHandler.removeMessages(2);

      AlertManager stateListener = manager.stateListener;
      ServiceConnector connector = stateListener.hybrid;
      if (connector != null) {
         // The alert manager stops listening to the plugin proxy before that proxy is released
         // below.
         connector.removeListener(stateListener);
      }
      stateListener.connected = true;

      AppModule module = manager.volumeAdjuster;
      if (module != null) {
         module.reset();
      }

      SwypeViewManager panel = manager.popupManager.panelController;
      // The swype view drops its delegate, each delegate that exists is updated, and the active
      // delegate is cleared.
      panel.swypeView.setComplexViewDelegate(null);
      PopupView defaultDelegate = panel.defaultDelegate;
      if (defaultDelegate != null) {
         defaultDelegate.update();
      }

      PopupView swypeDelegate = panel.swypeDelegate;
      if (swypeDelegate != null) {
         swypeDelegate.update();
      }
      panel.activeDelegate = null;

      // Released with true, unlike the other ids.
      ServiceRegistry.release(manager.inputService, 48, true);
      // The engine is reset and all four of its listeners cleared before its registry entry is
      // released, so it keeps no reference to the manager.
      manager.inputView.reset();
      ImeEngineFacade engine = manager.inputView;
      engine.setListener(null);
      engine.setCandidatePageInfoGetter(null);
      engine.setSettingsListener(null);
      engine.setKeyboardLayout(null);
      ServiceRegistry.release(manager.inputService, 17, false);
      ServiceRegistry.release(manager.inputService, 18, false);
      // The hub's assist service reference is cleared before the hub itself is released.
      manager.candidateManager.assistService = null;
      ServiceRegistry.release(manager.inputService, 19, false);
      manager.inputConnectionHelper.stopListening();
   }

   @Override
   public boolean onEvaluateFullscreenMode() {
      boolean result = super.onEvaluateFullscreenMode();
      // imeManager is assigned only in onCreate, hence the null check; without a manager the
      // framework's answer is returned unchanged.
      if (this.imeManager != null) {
         ImeManager manager = (ImeManager) this.imeManager;
         // Layout key 52 or a set keyboard flag always rules out fullscreen.
         if (manager.inputModeManager.buildLayoutKey() == 52 || manager.inputModeManager.isKeyboardFlagSet()) {
            manager.hintManager.ready = false;
            result = false;
         } else {
            EditorInfo editorInfo = manager.getCurrentEditorInfo();
            // Example: landscape, landKeyboardFull on, a framework result of true and no
            // IME_FLAG_NO_EXTRACT_UI together give fullscreen; any one failing gives false.
            // hintManager.ready then mirrors the final result.
            if (!result || editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0 ||
                    !manager.inputModeManager.mLandscape || !manager.settings.landKeyboardFull) {
               result = false;
            }
            manager.hintManager.ready = result;
         }
      }
      return result;
   }

   @Override
   public void onFinishInput() {
      super.onFinishInput();
      ImeManager manager = (ImeManager) this.imeManager;
      manager.hideStatusIconIfNeeded();
      manager.popupManager.dismissCandidate();
   }

   @Override
   public void onFinishInputView(boolean finishingInput) {
      super.onFinishInputView(finishingInput);
      ImeManager manager = (ImeManager) this.imeManager;
      // lastEditorTime holds an elapsedRealtime timestamp, and 0 means none is pending. Resetting
      // it after reporting sends one event per start. Example: set at 10000 ms and finished at
      // 10350 ms gives tc "350".
      if (manager.lastEditorTime > 0L) {
         long elapsedTime = SystemClock.elapsedRealtime() - manager.lastEditorTime;
         EventParams params = new EventParams();
         params.put("router", "input");
         params.put("e_name", "输入法启动时长");
         params.put("tc", "" + elapsedTime);

         AnalyseUtils.sendEvent("sys_start_tc", params);
         manager.lastEditorTime = 0L;
      }
      manager.sendModeEvent();

      manager.popupManager.resetKeyboard();

      // The last word is checked against an email pattern. An empty string skips the match and is
      // simply cleared.
      CandidateSuggester strategy = manager.composingPanel.inputProcessor.getInputStrategy();
      if (strategy.lastWord != null) {
         boolean isEmail = false;
         if (!strategy.lastWord.equals("")) {
            // The pattern is compiled once, on first use, and kept on the strategy.
            if (strategy.wordPattern == null) {
               strategy.wordPattern = Pattern.compile("^[\\w]+([-+.][\\w]+)*@([\\w\\-]+\\.)+((com)|(cn)|(net)|(org)|(edu)|(edu.en)|(com.cn)|(net.cn)|(gov.cn))$");
            }

            strategy.wordMatcher = strategy.wordPattern.matcher(strategy.lastWord);
            isEmail = strategy.wordMatcher.matches();
         }
         if (isEmail) {
            // learn the whole address and its domain part
            strategy.learnWord(strategy.lastWord);
            String domain = strategy.lastWord;
            if (domain != null) {
               domain = domain.substring(domain.indexOf('@'));
            }
            strategy.learnWord(domain);
         }
         // Cleared whether or not it matched, so a later field never sees this word.
         strategy.lastWord = null;
      }
   }

   @Override
   public void onStartCandidatesView(EditorInfo editorInfo, boolean value) {
      // After the framework call, the manager's finishInput receives the same editor and flag.
      super.onStartCandidatesView(editorInfo, value);
      ((ImeManager) this.imeManager).finishInput(editorInfo, value);
   }

   @Override
   public void onStartInput(EditorInfo editorInfo, boolean restarting) {
      super.onStartInput(editorInfo, restarting);

      ImeManager manager = (ImeManager) this.imeManager;
      AlertManager stateListener = manager.stateListener;
      AssistServiceProxy proxy = stateListener.hybrid;
      // The binder is fetched only while the proxy reports a connection.
      if (proxy.isConnected()) {
         // failures of the assist service are ignored
         try {
            AssistBinder binder = proxy.getTaskManager().remote;
            if (binder != null) {
               try {
                  binder.onStartInput(editorInfo);
               } catch (RemoteException remoteException) {
               }
            }
         } catch (Exception e) {
         }
      }
      ImeIntentReceiver assistInstaller = manager.assistInstaller;
      // Pending content is delivered at most once, because hasContent is cleared below whichever
      // branch runs. It is committed when it is non-empty, the editor's fieldId is not -1, and
      // either the ids match or careFileId is false.
      if (assistInstaller != null && assistInstaller.hasContent) {
         if (assistInstaller.content != null && (!TextUtils.isEmpty(assistInstaller.content)) && editorInfo.fieldId != -1 &&
                 (assistInstaller.editorFileId == editorInfo.fieldId || !assistInstaller.careFileId)) {
            ((ImeManager) assistInstaller.host).commitCandidate(0, assistInstaller.content, 0);
         } else if (!TextUtils.isEmpty(assistInstaller.content) && assistInstaller.supportCopy) {
            //text cannot be committed to this editor, copy it to the clipboard instead.
            String content = assistInstaller.content;
            // The SDK check picks between two helper calls; only the call for API 11 and above
            // gets a clip label.
            if (Build.VERSION.SDK_INT >= 11) {
               a_2.a(assistInstaller.context, content, "com.valsaro.autosendpic.clip");
            } else {
               a_2.b(assistInstaller.context, content);
            }
            assistInstaller.tipsHost.showToastTip(R.string.copy_success);
         }
         assistInstaller.hasContent = false;
      }
      manager.composingPanel.onFinishInput();
   }

   @Override
   public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
      super.onStartInputView(editorInfo, restarting);
      ((ImeManager) this.imeManager).startInput(editorInfo, restarting);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The manager sees the key first, and a true result consumes it.
      if (((ImeManager) this.imeManager).handleKeyDown(keyCode, event)) {
         return true;
      }
      // Keys not handled by handleKeyDown are left to super.
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (((ImeManager) this.imeManager).handleKeyUp(keyCode, event)) {
         return true;
      }
      // As with onKeyDown, keys not handled by handleKeyUp are left to super.
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                 int newSelStart, int newSelEnd,
                                 int candidatesStart, int candidatesEnd) {
      super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

      ImeManager manager = (ImeManager) this.imeManager;
      // composingBuffer is created in onCreate; this check only guards calls that arrive before
      // that.
      if (manager.composingBuffer != null) {
         boolean ignoreUpdate = false;
         CacheListener cache = manager.imeSession.activeSkin;
         // Example: a store mode of 0x4000123 masks to 0x4000000, so the tracker is updated with
         // the flag false. The flag is also false while composing is set.
         if (((cache != null) && ((((CandidateStore) cache).state.mode & 0xf000000) == 0x4000000)) || manager.composing) {
            ignoreUpdate = true;
         }
         ((ComposingTracker) manager.composingBuffer).updateComposing(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd, !ignoreUpdate);
      }
   }

   @Override
   public void onUnbindInput() {
      setCandidatesViewShown(false);
      // The candidates view is hidden regardless. A hide is requested only while the input view is
      // shown and the popup view has a window token whose binder is alive.
      if (isInputViewShown()
              && ((ImeManager) this.imeManager).popupManager.popupView.getWindowToken() != null
              && ((ImeManager) this.imeManager).popupManager.popupView.getWindowToken().isBinderAlive()) {
         requestHideSelf(0);
      }
      super.onUnbindInput();
   }

   @Override
   public void onComputeInsets(Insets outInsets) {
      super.onComputeInsets(outInsets);
      // Outside fullscreen, the app's content area is made to end at the visible top of the
      // keyboard window.
      if (!isFullscreenMode()) {
         outInsets.contentTopInsets = outInsets.visibleTopInsets;
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // applyConfiguration calls super.onConfigurationChanged itself as its final step.
      applyConfiguration(newConfig, true);
   }

   @Override
   public boolean onEvaluateInputViewShown() {
      // The framework result is ignored, so the input view is reported as shown even when a
      // hardware keyboard is present.
      super.onEvaluateInputViewShown();
      return true;
   }
}
