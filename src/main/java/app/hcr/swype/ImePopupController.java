/*
 * Builds the keyboard's main panel view and moves the swype view, each popup and the balloon
 * controller onto it, then answers size queries, routes touches and gates dialogs and popups on
 * that view. Most shared state lives in layoutController, an InputViewHandler whose keyboardView,
 * bridge, touchState and type indexes several methods here read and write. createPopupView calls
 * resetState first, builds the view, rewires each holder, and then re-applies the colours that
 * onSelectionChanged kept in anchorPosition. dispatchTouch splits each gesture by vertical band,
 * and the band picked on ACTION_DOWN decides where the later moves and the release go. On API 28 a
 * separate placeholder, sized by resizePlaceholder, fills the screen above the keyboard.
 */
package app.hcr.swype;

import android.app.Dialog;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.assist.bridge.AssistServiceProxy;
import app.balloon.BalloonMessage;
import app.balloon.FightPanelLayout;
import app.balloon.LayoutContainer;
import app.candidate.view.CandidateController;
import app.cache.engine.ImeEngineFacade;
import app.util.exec.ViewUtils;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMenuController;
import app.handwrite.settings.InputMethodHandler;
import app.handwriting.menu.LorbeNexPopup;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.composing.popup.ComposingPopup;
import app.ime.emoticon.popup.EmoticonPopup;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.ImeCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.input.listener.OnPageListener;
import app.input.popup.base.BasePopupController;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeListener;
import app.inputmode.InputModeManager;
import app.keyboard.heightadjust.HeightAdjustHolder;
import app.logo.menu.LogoPopupFactory;
import app.menu.goldtip.TipMarker;
import app.menu.overlay.PopupView;
import app.common.UiUtils;
import app.ui.base.TextRange;
import gold.listeners.GoldCallback;
import widget.grid.LayoutItem;
import ui.layout.tracker.AnchorTracker;

import com.tencent.bugly.crashreport.CrashReport;

public class ImePopupController implements ImeCallback, OnCompositionListener, OnGestureListener, OnPageListener, TipMarker, GoldCallback {
    /**
     * Last start and end passed to onSelectionChanged, kept so createPopupView can re-apply them
     * to a new view; it is never created here, so it must be assigned before either method runs.
     */
    public TextRange anchorPosition;
    public ImeKeyHandler inputConfig;
    public InputModeManager keyboardDisplay;
    public PanelHost inputConnection;
    public TipsHost imeHost;
    public ImeEngineFacade settings;
    public ImeListener candidateState;
    /**
     * Swype view manager used by setPanelState, setNightMode and the static getPanelController
     * accessor.
     */
    public SwypeViewManager panelController;
    /**
     * Balloon manager whose anchor view and tracker follow each new panel view; resetState clears
     * its params.
     */
    public BalloonManager popupSession;
    /**
     * Popup manager that shows and dismisses the dialogs and popup windows requested through
     * showDialog, showPanel and resetKeyboard.
     */
    public PopupManager dialogManager;
    /**
     * Balloon controller whose balloon popup dismissCandidate hides and whose visible flag
     * setNightMode writes.
     */
    public BalloonController keyboardState;
    public FightPanelLayout popupView;
    /**
     * Central shared state: holds the current keyboard view, the balloon bridge, the touch target
     * of the gesture in progress, the type indexes and the popup and swype managers that
     * createPopupView rewires.
     */
    public InputViewHandler layoutController;
    public AssistServiceProxy gridHost;
    /**
     * The placeholder pair exists only after createPlaceholderView ran on API 28; both stay null
     * on other versions, so resizePlaceholder then only sends its bridge message.
     */
    public LinearLayout placeholderLayout;
    public View placeholderView;
    public InputMethodService inputService;
    public final SourceTracker sourceTracker = new SourceTracker();

    static {
        ImePopupController.class.getSimpleName();
    }

    /**
     * Only the service is set here; every other public field must be assigned by the owner before
     * the methods that dereference it are called.
     */
    public ImePopupController(InputMethodService inputService) {
        this.inputService = inputService;
    }

    // Sizes the API 28 placeholder so that it fills the screen above the keyboard.
    public static void resizePlaceholder(ImePopupController imePopupController, int left, int top, int right, int bottom) {
        BalloonController expressionsController = imePopupController.layoutController.bridge;
        if (expressionsController != null) {
            expressionsController.handler.sendEmptyMessage(1);
        }
        if (imePopupController.placeholderLayout != null && imePopupController.placeholderView != null) {
            // Example: a 2000 px screen with a 100 px navigation bar and a keyboard from top 1200
            // to bottom 1900 gives 1900 available and 700 keyboard, so the placeholder becomes
            // 1200 px tall.
            int availableHeight = UiUtils.getScreenHeight(((ImeManager) imePopupController.inputConnection).inputService) - ViewUtils.getNavBarHeight(((ImeManager) imePopupController.inputConnection).inputService);
            int keyboardHeight = bottom - top;
            LinearLayout linearLayout = imePopupController.placeholderLayout;
            if (linearLayout != null) {
                // The same placeholder view is re-added below; it must first leave its parent,
                // since Android rejects adding a view that already has one.
                linearLayout.removeAllViews();
            }
            imePopupController.placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, availableHeight - keyboardHeight));
            imePopupController.placeholderLayout.addView(imePopupController.placeholderView);
        }
    }

    /**
     * True only while the compose grid is expanded; false when there is no keyboard view, no
     * content or no grid.
     */
    public boolean isPopupShowing() {
        FightPanelLayout fightPanelLayout = this.layoutController.keyboardView;
        if (fightPanelLayout != null) {
            LayoutContainer layoutContainer = fightPanelLayout.getLayoutContainer();
            if (layoutContainer.content != null && layoutContainer.content.composeGrid != null) {
                return layoutContainer.content.composeGrid.isExpanded();
            }
        }
        return false;
    }

    public View createPopupView() {
        // Clears the previous view and the type indexes before the replacement is built and bound.
        resetState();
        this.popupView = new FightPanelLayout(this.inputService.getApplicationContext(), this.inputConfig, this.inputConnection, this);
        this.popupView.bind(this.dialogManager, this.popupSession, this.candidateState, this, this, this.imeHost);
        BalloonManager balloonManager = this.popupSession;
        balloonManager.anchorView = this.popupView;
        // A present tracker is moved onto the new view so balloon positions follow it.
        AnchorTracker anchorTracker = balloonManager.anchorTracker;
        if (anchorTracker != null) {
            anchorTracker.attach(balloonManager.anchorView);
        }
        InputViewHandler inputViewHandler = this.layoutController;
        inputViewHandler.flushPendingTouch(null);
        inputViewHandler.keyboardView = this.popupView;
        // -1 marks that no layout type has been applied to the new view yet.
        inputViewHandler.currentType = -1;
        // Move the swype view into the new keyboard view
        SwypeViewManager swypeViewManager = inputViewHandler.swypeViewManager;
        // The swype view must leave its old container before being added to the new one, as a view
        // can have only one parent.
        ViewGroup container = swypeViewManager.anchorView;
        if (container != null) {
            container.removeView(swypeViewManager.swypeView);
        }
        swypeViewManager.anchorView = this.popupView;
        swypeViewManager.anchorView.addView(swypeViewManager.swypeView);
        swypeViewManager.defaultDelegate.attachTo(swypeViewManager.anchorView);
        PopupView secondaryDelegate = swypeViewManager.swypeDelegate;
        if (secondaryDelegate != null) {
            secondaryDelegate.attachTo(swypeViewManager.anchorView);
        }
        PopupView secondaryToDestroy = swypeViewManager.swypeDelegate;
        if (secondaryToDestroy != null) {
            secondaryToDestroy.destroy();
        }
        PopupView primaryToDestroy = swypeViewManager.defaultDelegate;
        if (primaryToDestroy != null) {
            primaryToDestroy.destroy();
        }
        // Each popup that already exists is re-pointed at the new panel view; ones not created yet
        // are skipped and will not be touched here.
        PopupManager popupManager = inputViewHandler.popupManager;
        popupManager.anchorView = this.popupView;
        BasePopupController listPopup = popupManager.listPopup;
        if (listPopup != null) {
            listPopup.parent = this.popupView;
        }
        BasePopupController gridPopup = popupManager.gridPopup;
        if (gridPopup != null) {
            gridPopup.parent = this.popupView;
        }
        EmoticonPopup emoticonPopup = popupManager.emoticonPopup;
        if (emoticonPopup != null) {
            emoticonPopup.setAnchorView(this.popupView);
        }
        HeightAdjustHolder heightAdjustHolder = popupManager.tipPopup;
        if (heightAdjustHolder != null) {
            heightAdjustHolder.setAnchorView(this.popupView);
        }
        LorbeNexPopup lorbeNexPopup = popupManager.bubblePopup;
        if (lorbeNexPopup != null) {
            lorbeNexPopup.setContentView(this.popupView);
        }
        BasePopupController reminderPopup = popupManager.reminderPopup;
        if (reminderPopup != null) {
            reminderPopup.parent = this.popupView;
        }
        BasePopupController shortcutPopup = popupManager.shortcutPopup;
        if (shortcutPopup != null) {
            shortcutPopup.parent = this.popupView;
        }
        BasePopupController bannerPopup = popupManager.bannerPopup;
        if (bannerPopup != null) {
            bannerPopup.parent = this.popupView;
        }
        BasePopupController ratingPopup = popupManager.ratingPopup;
        if (ratingPopup != null) {
            ratingPopup.parent = this.popupView;
        }
        BasePopupController sharePopup = popupManager.sharePopup;
        if (sharePopup != null) {
            sharePopup.parent = this.popupView;
        }
        BasePopupController themePopup = popupManager.themePopup;
        if (themePopup != null) {
            themePopup.parent = this.popupView;
        }
        BasePopupController skinPopup = popupManager.skinPopup;
        if (skinPopup != null) {
            skinPopup.parent = this.popupView;
        }
        BasePopupController tipBoard = popupManager.tipBoard;
        if (tipBoard != null) {
            tipBoard.parent = this.popupView;
        }
        // The bridge is dereferenced without a null check here, so it must already exist when the
        // view is created.
        BalloonController expressionsController = inputViewHandler.bridge;
        expressionsController.container = this.popupView;
        ComposingPopup composingPopup = expressionsController.balloonPopup;
        if (composingPopup != null) {
            composingPopup.attachTo(this.popupView);
        }
        inputViewHandler.keyboardView.setImeShowService(inputViewHandler.listener);

        // Re-applies the last key colours stored by onSelectionChanged. Colours set while popupView was null reach the
        // new view only here.
        onSelectionChanged(this.anchorPosition.start, this.anchorPosition.end);
        // The observer is registered after the colours are applied.
        this.popupView.setOnViewStateChangeListener(new BalloonVisibilityObserver(this));
        return this.popupView;
    }

    /**
     * Returns null on every version but API 28; there it returns a fresh vertical layout holding
     * one placeholder view.
     */
    public View createPlaceholderView() {
        if (Build.VERSION.SDK_INT != 28) {
            return null;
        }
        LinearLayout linearLayout = this.placeholderLayout;
        // Any earlier placeholder layout is emptied before being replaced, freeing the old
        // placeholder view.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        this.placeholderLayout = new LinearLayout(((ImeManager) this.inputConnection).inputService);
        this.placeholderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.placeholderLayout.setOrientation(LinearLayout.VERTICAL);
        this.placeholderLayout.setBackgroundColor(Color.TRANSPARENT);
        this.placeholderView = new View(((ImeManager) this.inputConnection).inputService);
        this.placeholderView.setVisibility(View.VISIBLE);
        this.placeholderView.setBackgroundColor(Color.RED);
        // Starts at zero height; resizePlaceholder later gives it the space above the keyboard.
        this.placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        this.placeholderLayout.addView(this.placeholderView);
        return this.placeholderLayout;
    }

    /**
     * Closes both the dialog and the popup window that the popup manager currently shows.
     */
    public void resetKeyboard() {
        PopupManager popupManager = this.dialogManager;
        popupManager.dismissDialog();
        popupManager.dismissPopupWindow();
    }

    /**
     * Height of the candidate item, or 0 when there is no panel view or no candidate.
     */
    public int getCandidateOffset() {
        LayoutItem candidate;
        int offset = 0;
        if (!(this.popupView == null || (candidate = this.popupView.getCandidate()) == null)) {
            offset = candidate.height;
        }
        return offset;
    }

    /**
     * 0 until createPopupView has built a view; getKeyHeight divides this value.
     */
    public int getDisplayHeight() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getDisplayContainer().height;
    }

    public int getDisplayWidth() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getDisplayContainer().width;
    }

    /**
     * Returns -1 when there is no keyboard view, content or compose grid; commitFocusedCandidate
     * treats any negative value as nothing focused.
     */
    public int getFocusedCandidateIndex() {
        FightPanelLayout fightPanelLayout = this.layoutController.keyboardView;
        if (fightPanelLayout != null) {
            LayoutContainer layoutContainer = fightPanelLayout.getLayoutContainer();
            if (layoutContainer.content != null && layoutContainer.content.composeGrid != null) {
                return layoutContainer.content.composeGrid.getSelectedIndex();
            }
        }
        return -1;
    }

    /**
     * Commits the compose grid's focused candidate through the handler's choose-candidate message
     * (type 4). Returns false when nothing is focused.
     */
    public boolean commitFocusedCandidate() {
        int focused = getFocusedCandidateIndex();
        if (focused < 0) {
            return false;
        }
        return ((InputMethodHandler) this.candidateState).processKeyAction(BalloonMessage.obtainWith(4, 0, focused, null));
    }

    public int getLayoutHeight() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getLayoutContainer().height;
    }

    public int getLayoutWidth() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getLayoutContainer().width;
    }

    /**
     * Spacing of the display container's layout container, or 0 without a view.
     */
    public int getDisplayOffset() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getDisplayContainer().layoutContainer.spacing;
    }

    /**
     * Refreshes the current keyboard view, which must exist, since it is dereferenced unchecked.
     */
    public void hidePopup() {
        this.layoutController.keyboardView.refresh();
    }

    public void dismissCandidate() {
        BalloonController balloonController = this.keyboardState;
        // Hides the balloon popup only if it exists and is showing, so repeated calls do nothing.
        if (balloonController.balloonPopup != null && balloonController.balloonPopup.isShowing()) {
            balloonController.balloonPopup.hidePopup();
        }
    }

    /**
     * Resets the old keyboard view and posts message 3 to the bridge handler, both when present,
     * then marks type, keyboard and last input argument as unset with -1 and drops the balloon
     * params.
     */
    public void resetState() {
        FightPanelLayout fightPanelLayout = this.layoutController.keyboardView;
        if (fightPanelLayout != null) {
            fightPanelLayout.reset();
        }
        BalloonController balloonController = this.layoutController.bridge;
        if (balloonController != null) {
            balloonController.handler.sendEmptyMessage(3);
        }
        this.layoutController.currentType = -1;
        this.layoutController.currentKeyboard = -1;
        this.layoutController.lastInputArg = -1;
        BalloonManager balloonManager = this.popupSession;
        if (balloonManager != null) {
            balloonManager.params = null;
        }
    }

    /**
     * Does nothing without a keyboard view; otherwise moves it using the candidate controller's
     * scale, posts message 2 to the bridge and passes the layout's spacing and scaled padding to
     * the swype view manager.
     */
    public void showPopup() {
        FightPanelLayout fightPanelLayout = this.layoutController.keyboardView;
        if (fightPanelLayout != null) {
            fightPanelLayout.moveBy(1.0f, ((CandidateController) this.layoutController.controller).getScale());
            this.layoutController.bridge.handler.sendEmptyMessage(2);
            LayoutContainer layoutContainer = this.layoutController.keyboardView.getLayoutContainer();
            this.layoutController.swypeViewManager.handleEvent(this.layoutController.keyboardSettings, 65535, layoutContainer.spacing, layoutContainer.getScaledPadding(), false);
        }
    }


    /**
     * Switches only when mode states 8 and 32 are both 0; returns false otherwise or when no other
     * matching sub-layout exists. The handwriting key tip is shown in every case, and listeners
     * hear of the change only on success.
     */
    public boolean switchToNextSubLayout(int peekInputArg) {
        InputMenuController inputMenuController = ((InputMethodHandler) this.candidateState).keyHandler;
        DefaultInputModeManager defaultInputModeManager = (DefaultInputModeManager) inputMenuController.imeState;
        int primary = defaultInputModeManager.getModeState(8);
        int secondary = defaultInputModeManager.getModeState(32);
        int modeState = -1;
        if (primary == 0 && secondary == 0) {
            int currentSublayout = defaultInputModeManager.getModeState(16);
            int accentIndex = defaultInputModeManager.getModeState(4);
            // Switch to the next supported sub-layout with the same accent
            for (int mode : defaultInputModeManager.mSupportedLayouts) {
                if (((mode >> 8) & 15) == 0 && ((mode >> 4) & 15) == accentIndex) {
                    int sublayout = (mode >> 0) & 15;
                    if (sublayout != currentSublayout) {
                        // Stores the new sub-layout under mode key 16 before the listener is told
                        // that key 16 changed.
                        defaultInputModeManager.putModeBits(16, sublayout, 0);

                        InputModeListener listener = defaultInputModeManager.mInputModeListener;
                        if (listener != null) {
                            ((ImeManager) listener).updateInputMode(16);
                        }

                        modeState = sublayout;
                        break;
                    }
                }
            }
        }
        inputMenuController.showHandwriteScreenKeyTip();
        if (modeState == -1) {
            return false;
        }
        layoutController.notifyInputModeChanged(16, peekInputArg);
        return true;
    }

    /**
     * Without an active delegate nothing happens and mode is not updated. Moving to 0 pauses a
     * delegate that was in 1 and resumes one that was in 2; 1 refreshes and 2 creates. Any other
     * value is only stored.
     */
    public void setPanelState(int newMode) {
        SwypeViewManager swypeViewManager = this.panelController;
        PopupView popupView = swypeViewManager.activeDelegate;
        if (popupView != null) {
            if (newMode == 0) {
                if (swypeViewManager.mode == 1) {
                    popupView.pause();
                } else if (swypeViewManager.mode == 2) {
                    popupView.onResume();
                }
            } else if (newMode == 1) {
                popupView.refresh();
            } else if (newMode == 2) {
                popupView.onCreate();
            }
            swypeViewManager.mode = newMode;
        }
    }

    public boolean isReadyToShow() {
        // Checked first because popupView, used below, is the same view createPopupView stored as
        // keyboardView.
        if (this.layoutController.keyboardView == null) {
            return false;
        }
        if (!((ImeManager) this.inputConnection).inputService.isInputViewShown()) {
            return false;
        }
        // The view must be attached to a window whose token's binder is still alive, or showing a
        // dialog against it would fail.
        if (this.popupView.getWindowToken() == null || !this.popupView.getWindowToken().isBinderAlive()) {
            return false;
        }
        return true;
    }

    // Routes a touch to the grid, the gold view, the fight exp view or a balloon, by where it went down.
    public void dispatchTouch(MotionEvent motionEvent) {
        if (this.layoutController.keyboardView != null) {
            int touchTarget = this.layoutController.touchState;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            int goldProgressViewHeight = this.layoutController.keyboardView.getGoldProgressViewHeight();
            int fightExpViewHeight = this.layoutController.keyboardView.getFightExpViewHeight();
            // The fight exp band sits on top, the gold bar below it, then the grid. Example: fight
            // 60, gold 40, header 100; y 30 gives offsetY -70 (fight exp), y 80 gives -20 (gold),
            // y 150 gives 50 (grid).
            float headerHeight = goldProgressViewHeight + fightExpViewHeight;
            float offsetY = y - headerHeight;
            // The event is first made relative to the grid top; the gold and fight exp cases add
            // back their share so each view gets its own coordinates.
            motionEvent.offsetLocation(0.0f, -goldProgressViewHeight - fightExpViewHeight);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.layoutController.flushPendingTouch(motionEvent);
                    if (offsetY < 0.0f && offsetY > (-goldProgressViewHeight)) {
                        this.layoutController.touchState = 5;
                        // Gold band: adding gold height leaves y relative to the gold view, e.g.
                        // 80 - 100 + 40 = 20.
                        motionEvent.offsetLocation(0.0f, goldProgressViewHeight);
                        touchTarget = 5;
                    } else if (offsetY <= (-goldProgressViewHeight) && offsetY > (-headerHeight)) {
                        this.layoutController.touchState = 6;
                        motionEvent.offsetLocation(0.0f, headerHeight);
                        touchTarget = 6;
                    } else if (offsetY >= 0.0f) {
                        this.layoutController.touchState = 1;
                        touchTarget = 1;
                    } else if (this.layoutController.bridge.hitTestBalloon(2, x, offsetY)) {
                        this.layoutController.touchState = 2;
                        touchTarget = 2;
                    } else if (this.layoutController.bridge.hitTestBalloon(3, x, offsetY)) {
                        touchTarget = 3;
                        this.layoutController.touchState = touchTarget;
                    } else if (!this.layoutController.bridge.hitTestBalloon(4, x, offsetY)) {
                        // No band or balloon hit: the event is dropped.
                        touchTarget = 0;
                    } else {
                        touchTarget = 4;
                        this.layoutController.touchState = touchTarget;
                    }
                    break;
                // touchTarget was read from touchState before this switch, so the release still
                // goes to the ACTION_DOWN target even though the state is cleared here.
                case MotionEvent.ACTION_UP:
                    if (this.layoutController.touchState == 5) {
                        motionEvent.offsetLocation(0.0f, goldProgressViewHeight);
                    } else if (this.layoutController.touchState == 6) {
                        motionEvent.offsetLocation(0.0f, headerHeight);
                    }
                    this.layoutController.touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.layoutController.touchState == 5) {
                        motionEvent.offsetLocation(0.0f, goldProgressViewHeight);
                    } else if (this.layoutController.touchState == 6) {
                        motionEvent.offsetLocation(0.0f, headerHeight);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // The cancel is still delivered to the target chosen on ACTION_DOWN, since
                    // touchTarget was read before the reset.
                    this.layoutController.touchState = 0;
                    break;

                default:
                    break;
                }
            switch (touchTarget) {
                case 1:
                    this.layoutController.keyboardView.getGridView().dispatchTouchEvent(motionEvent);
                    return;
                case 2:
                case 3:
                case 4:
                    this.layoutController.bridge.dispatchTouchEvent(motionEvent, touchTarget);
                    return;
                case 5:
                    this.layoutController.keyboardView.getGoldView().dispatchTouchEvent(motionEvent);
                    return;
                case 6:
                    this.layoutController.keyboardView.getFightExpView().dispatchTouchEvent(motionEvent);
                    return;
                default:
                    return;
            }
        }
    }

    public void setNightMode(boolean nightMode) {
        // The swype view's field is dereferenced without a null check; the popups below are each
        // updated only if they exist.
        this.panelController.swypeView.setNightMode(nightMode);
        PopupManager popupManager = this.dialogManager;
        EmoticonPopup emoticonPopup = popupManager.emoticonPopup;
        if (emoticonPopup != null) {
            PopupWindow popupWindow = emoticonPopup.popupWindow;
            // The emoticon panel is switched only while its window is showing.
            if (popupWindow != null && popupWindow.isShowing()) {
                emoticonPopup.emoticonPanel.setNightMode(nightMode);
            }
        }
        LogoPopupFactory gridPopup = popupManager.gridPopup;
        if (gridPopup != null) {
            gridPopup.onToggle(nightMode);
        }
        LogoPopupFactory listPopup = popupManager.listPopup;
        if (listPopup != null) {
            listPopup.onToggle(nightMode);
        }
        HeightAdjustHolder heightAdjustHolder = popupManager.tipPopup;
        // The tip content is shown in night mode and hidden otherwise, but only while its window
        // is showing and has content.
        if (!(heightAdjustHolder == null || heightAdjustHolder.popupWindow == null || !heightAdjustHolder.popupWindow.isShowing() || heightAdjustHolder.contentView == null)) {
            heightAdjustHolder.contentView.setVisibility(nightMode ? View.VISIBLE : View.INVISIBLE);
        }
        this.keyboardState.visible = nightMode;
        ComposingPopup composingPopup = this.keyboardState.balloonPopup;
        if (composingPopup != null) {
            composingPopup.onFocusChanged(nightMode);
        }
    }

    public void onSelectionChanged(int width, int height) {
        // The hand-switch key colours are stored even without a view, so createPopupView can apply them later.
        TextRange testRequest = this.anchorPosition;
        testRequest.start = width;
        testRequest.end = height;
        if (this.popupView != null) {
            this.popupView.getDisplayContainer().setColors(width, height, false);
        }
    }

    public boolean showDialog(Dialog dialog, boolean cancelable) {
        if (isReadyToShow()) {
            return this.dialogManager.showDialog(dialog, cancelable);
        }
        // Not ready: a caught exception is reported through Bugly instead of throwing, and false
        // is returned.
        CrashReport.postCatchedException(new Exception("show pop exception"));
        return false;
    }

    public boolean showPanel(int popupType) {
        if (isReadyToShow()) {
            // Returns true once the request is passed on, whether or not the popup manager
            // actually shows it.
            this.dialogManager.showPopup(popupType);
            return true;
        }
        CrashReport.postCatchedException(new Exception("show pop exception"));
        return false;
    }

    public static SwypeViewManager getPanelController(ImePopupController imePopupController) {
        return imePopupController.panelController;
    }

    @Override
    public void onEvent(int what, Object data) {
        // Forwards each event unchanged to the input view handler.
        this.layoutController.notifyInputDataChanged(what, data);
    }

    /**
     * Height of one key row of the four-row key grid.
     */
    public int getKeyHeight() {
        // Integer division drops the remainder, e.g. 810 / 4 = 202; gives 0 without a view.
        return getDisplayHeight() / 4;
    }

    /**
     * Height of the fight exp view, the top band of the header dispatchTouch subtracts; 0 without
     * a view.
     */
    public int getExtraHeight() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getFightExpViewHeight();
    }

    /**
     * Height of the gold progress bar, the band between the fight exp view and the grid; 0 without
     * a view.
     */
    public int getGoldBarHeight() {
        if (this.popupView == null) {
            return 0;
        }
        return this.popupView.getGoldProgressViewHeight();
    }

    /**
     * Which key last switched the keyboard: 1 a helper or number-panel key, 2 a stroke-mode key.
     */
    public static class SourceTracker {
        /**
         * Stays 0 until setSource records a value.
         */
        public int source;

        public void setSource(int source) {
            this.source = source;
        }
    }
}
