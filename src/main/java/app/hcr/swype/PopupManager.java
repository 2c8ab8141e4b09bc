/*
 * Shows and tracks one popup window and one dialog for the keyboard, both anchored to anchorView.
 * ensurePopup builds a controller for an integer type code the first time that type is requested
 * and wires it to the shared collaborator fields. showPopup then shows it, either through the
 * controller or inline here, and every path ends in showPopupWindowExclusive, which records the
 * window, its type and a per-show dismiss callback. The two onDismiss overloads clear that state
 * and refresh stateTracker once nothing is left on screen. The constructor sets only context and
 * keyboardHost, so every other public field must be assigned before anything is shown.
 */
package app.hcr.swype;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import app.ui.util.UiUtils;
import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import app.clipboard.menu.ClipboardPopupFactory;
import app.dict.BusinessHub;
import app.dict.ImeUtils;
import app.dict.model.MenuDataLoader;
import app.dict.model.PreferenceSettings;
import app.dict.model.SignPresenter;
import app.emoticon.panel.EmoticonView;
import app.handwrite.settings.ImeListener;
import app.handwriting.menu.CustomPhraseMenu;
import app.handwriting.menu.LorbeNexPopup;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.callbacks.ImeStateListener;
import app.ime.emoticon.popup.EmoticonPanelCallbacks;
import app.ime.emoticon.popup.EmoticonPopup;
import app.ime.emoticon.popup.EmoticonTabCallback;
import app.ime.manager.InputState;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.ImeCallback;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.input.listener.OnKeyListener;
import app.input.popup.base.BasePopupController;
import app.input.popup.speech.SpeechPopup;
import app.input.popup.speech.SpeechPopupController;
import app.input.popup.stub.StubPopupController;
import app.keyboard.heightadjust.HeightAdjustHolder;
import app.keyboard.heightadjust.HeightAdjustTouchHandler;
import app.keyboard.momentselect.MomentSelectMenuView;
import app.keyboard.momentselect.MomentSelectPopup;
import app.keyboard.momentselect.MomentSelectPopupWindow;
import app.logo.menu.LogoPopupFactory;
import app.menu.goldtip.GoldTaskPopup;
import app.menu.goldtip.GoldTaskPopupWindow;
import app.menu.phrase.PhraseMenuPresenter;
import app.util.exec.ViewUtils;
import app.log.Logger;
import expression.menu.ExpressionPopup;
import expression.menu.ExpressionPopupController;
import lorbenex.menu.LorbeNexListView;

import com.valsaro.inputmethod.R;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Registers itself as the dismiss listener on each popup window and dialog it shows, so the two
 * onDismiss overloads below run whenever either one closes.
 */
public class PopupManager implements OnKeyListener, PopupWindow.OnDismissListener, DialogInterface.OnDismissListener {
    static final String TAG = "PopupManager";
    /**
     * Type code of the window held in popupWindow, reset to 0 by onDismiss(); hidePopup compares
     * it with the requested type before dismissing the tracked window.
     */
    public int popupType;
    /**
     * The one tracked popup window; showPopupWindowExclusive replaces it and onDismiss() nulls it.
     */
    public PopupWindow popupWindow;
    /**
     * Listener passed with the current show; onDismiss() calls it once and then clears it.
     */
    public PopupWindow.OnDismissListener dismissCallback;
    /**
     * Current dialog; dismissDialog clears this field before it dismisses the dialog.
     */
    public Dialog dialog;
    /**
     * Used for the attach checks, for the dialog's window token and as the parent that ensurePopup
     * copies into new controllers, so it must be set before the first ensurePopup call.
     */
    public ViewGroup anchorView;
    /**
     * Lazily created by ensurePopup, one controller per type code, then reused: 1 gridPopup, 2
     * listPopup, 6 emoticonPopup, 7 tipPopup, 9 heightAdjustPopup, 10 reminderPopup, 14
     * bubblePopup, 15 bannerPopup, 16 ratingPopup, 17 sharePopup, 18 themePopup, 19 skinPopup, 20
     * tipBoard, 21 shortcutPopup.
     */
    public LogoPopupFactory gridPopup;
    public LogoPopupFactory listPopup;
    public ClipboardPopupFactory ratingPopup;
    public HeightAdjustHolder tipPopup;
    public HeightAdjustTouchHandler heightAdjustPopup;
    public LorbeNexPopup bubblePopup;
    public EmoticonPopup emoticonPopup;
    public LorbeNexListView reminderPopup;
    public PhraseMenuPresenter shortcutPopup;
    public GoldTaskPopup sharePopup;
    /**
     * Its onAttach runs on every successful popup show, just before the window is displayed.
     */
    public BalloonController resetHelper;
    /**
     * Reset before any dialog or popup is shown, and refreshed after a dismissal only when the
     * anchor is attached and nothing else is still on screen.
     */
    public SwypeViewManager stateTracker;
    /**
     * These collaborators are injected by assignment and handed to each new controller, mostly
     * through bind in one fixed argument order; a field still null at creation stays null inside
     * that controller.
     */
    public ImeCallback popupHost;
    public AssistServiceProxy keyboardHost;
    public ExpressionPopupController tipBoard;
    public SpeechPopupController themePopup;
    public StubPopupController bannerPopup;
    public MomentSelectPopupWindow skinPopup;
    public PanelHost styleConfig;
    public InputModeManager displayConfig;
    public InputState anchorConfig;
    public TipsHost settings;
    public Context context;
    public ImeListener inputState;
    public OnCompositionListener eventSink;
    /**
     * Must actually be an ImePopupController, because showPopupWindowExclusive casts it to flush
     * pending touches.
     */
    public OnGestureListener dataSource;
    public ImeKeyHandler sessionInfo;

    /**
     * Replaces any current dialog with d and shows it as a sub-window of the anchor's window. It
     * returns false only when the anchor is detached, and by then the previous dialog has already
     * been dismissed. It returns true even if show() throws.
     */
    public boolean showDialog(Dialog d, boolean dismissPopup) {
        Logger.logDebug(TAG, new StringBuilder().append("showDialog: ").append(this.dialog).append("  ").append(d).toString());
        // Runs before the attach check, so the old dialog is closed even when the new one cannot
        // be shown.
        dismissDialog();
        if (!ViewUtils.isAttached(this.anchorView)) {
            return false;
        }

        this.dialog = d;
        // Routes the dialog's close to onDismiss(DialogInterface) so the tracker can refresh
        // afterwards.
        this.dialog.setOnDismissListener(this);

        WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
        // TYPE_APPLICATION_ATTACHED_DIALOG is a sub-window type that needs a parent
        // window token; the anchor's token makes the dialog a child of that window.
        lp.token = this.anchorView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        Window w = this.dialog.getWindow();
        WindowManager.LayoutParams wlp = w.getAttributes();
        wlp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(wlp);
        // Closing the popup first lets its onDismiss() run while this dialog is not yet showing;
        // the reset on the next line then runs after that.
        if (dismissPopup) {
            dismissPopupWindow();
        }
        this.stateTracker.reset();

        // A failed show is reported to the crash reporter and swallowed; this.dialog still refers
        // to d and the method still returns true.
        try {
            this.dialog.show();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only when a tracked dialog was showing and dismiss() did not throw. A null,
     * hidden or failing dialog gives false, and the field is cleared in every non-null case, so
     * later isDialogShowing checks ignore it.
     */
    public boolean dismissDialog() {
        Logger.logDebug(TAG, new StringBuilder().append("dismissDialog: ").append(this.dialog).toString());
        Dialog dialog = this.dialog;
        if (dialog != null) {
            this.dialog = null;
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Only context and keyboardHost come in here; anchorView, stateTracker, resetHelper,
     * dataSource and the other collaborators are public fields set afterwards.
     */
    public PopupManager(Context context, AssistServiceProxy keyboardHost) {
        this.context = context;
        this.keyboardHost = keyboardHost;
    }

    /**
     * Order matters: optionally close the current popup, refuse while a dialog is showing or the
     * parent is detached, then record type, window and callback, register as listener, reset the
     * tracker, notify resetHelper, flush pending touch and show. Once past the two checks it
     * returns true, even if showAtLocation throws.
     */
    public final boolean showPopupWindowExclusive(View parent, PopupWindow popup, int type, int gravity, int x, int y, PopupWindow.OnDismissListener resetListener, boolean dismissPopup) {
        // Dismissing here fires onDismiss() for the old window, which clears popupWindow,
        // popupType and the old callback before the new values are stored below.
        if (dismissPopup) {
            dismissPopupWindow();
        }
        // A showing dialog blocks every popup; the caller sees false and nothing is recorded.
        if (isDialogShowing()) {
            return false;
        }
        if (!ViewUtils.isAttached(parent)) {
            return false;
        }
        this.popupType = type;
        this.popupWindow = popup;
        this.dismissCallback = resetListener;
        // The caller's listener is not set on the window itself; it is kept in dismissCallback and
        // called from onDismiss().
        this.popupWindow.setOnDismissListener(this);
        this.stateTracker.reset();
        this.resetHelper.onAttach();

        ((ImePopupController) dataSource).layoutController.flushPendingTouch(null);

        try {
            this.popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * The usual entry point: always closes the current popup first, the dismissPopup flag fixed to
     * true.
     */
    public boolean showPopupWindow(View parent, PopupWindow popup, int type, int gravity, int x, int y, PopupWindow.OnDismissListener resetListener) {
        return showPopupWindowExclusive(parent, popup, type, gravity, x, y, resetListener, true);
    }

    /**
     * Returns true when a window was tracked and dismiss() did not throw, even if it was already
     * hidden. The field itself is cleared by the onDismiss() callback, not here.
     */
    public boolean dismissPopupWindow() {
        boolean r = false;
        try {
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
                r = true;
            }
        } catch (Exception e) {
        }
        return r;
    }

    public boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public boolean isPopupShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    /**
     * Handles a popup window closing: clears the tracked window and type, calls the per-show
     * callback once, then refreshes the tracker only if the anchor is still attached and no dialog
     * is showing.
     */
    @Override
    public void onDismiss() {
        this.popupWindow = null;
        this.popupType = 0;
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismiss();
            this.dismissCallback = null;
        }
        if (ViewUtils.isAttached(this.anchorView) && !isDialogShowing()) {
            this.stateTracker.refresh();
        }
    }

    /**
     * Does not clear this.dialog, which dismissDialog does. It refreshes the tracker only when the
     * anchor is attached and neither a dialog nor a popup is still showing, so closing a dialog
     * under an open popup leaves the tracker alone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ViewUtils.isAttached(this.anchorView) && !isDialogShowing() && !isPopupShowing()) {
            this.stateTracker.refresh();
        }
    }

    /**
     * Creates the controller for type on the first call and does nothing on later calls or for
     * unknown types; for example, ensurePopup(1) twice binds gridPopup once. Types 6, 7, 9 and 14
     * are wired field by field and return early. The other known types break out of the switch so
     * that the last statement gives the new controller the anchor as parent.
     */
    public final void ensurePopup(int type) {
        BasePopupController base = null;
        switch (type) {
            case 1:
                if (this.gridPopup == null) {
                    this.gridPopup = new LogoPopupFactory(this.context, this, type);
                    // Controllers built from this type code receive all nine collaborators through
                    // bind, in the same order that the other bind calls use.
                    this.gridPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.gridPopup;
                    break;
                }
                return;
            case 2:
                if (this.listPopup == null) {
                    this.listPopup = new LogoPopupFactory(this.context, this, type);
                    this.listPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.listPopup;
                    break;
                }
                return;
            case 6:
                if (this.emoticonPopup == null) {
                    this.emoticonPopup = new EmoticonPopup(this.context, this);
                    this.emoticonPopup.eventDispatcher = this.inputState;
                    this.emoticonPopup.inputController = this.eventSink;
                    this.emoticonPopup.host = this.sessionInfo;
                    // The emoticon popup copies the anchor now, so a later change to anchorView
                    // does not reach it.
                    this.emoticonPopup.anchorView = this.anchorView;
                }
                return;
            case 7:
                if (tipPopup == null) {
                    tipPopup = new HeightAdjustHolder(this.context, this);
                    tipPopup.holder = this.eventSink;
                    tipPopup.anchorView = this.anchorView;
                }
                return;
            case 9:
                if (this.heightAdjustPopup == null) {
                    this.heightAdjustPopup = new HeightAdjustTouchHandler(this.context, this);
                    HeightAdjustTouchHandler handler = this.heightAdjustPopup;
                    handler.keyboard = this.sessionInfo;
                    // Requires sessionInfo to be a CandidateController, because the handler's
                    // settings come from that object's dataHub user data.
                    handler.settings = ((CandidateController) handler.keyboard).dataHub.userData;
                    handler.holderRef = this.eventSink;
                    handler.menuView = this.popupHost;
                    handler.keyboardStatus = this.anchorConfig;
                }
                return;
            case 10:
                if (this.reminderPopup == null) {
                    this.reminderPopup = new LorbeNexListView(this.context, this, type);
                    this.reminderPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.reminderPopup;
                    break;
                }
                return;
            case 14:
                if (this.bubblePopup == null) {
                    this.bubblePopup = new LorbeNexPopup(this.context, this);
                    LorbeNexPopup phrasePopup = this.bubblePopup;
                    phrasePopup.listener = this.eventSink;
                    phrasePopup.host = this.settings;
                    phrasePopup.panelHost = this.styleConfig;
                    phrasePopup.settings = this.sessionInfo;
                    phrasePopup.assistCallback = this.keyboardHost;
                    phrasePopup.contentView = this.anchorView;
                    return;
                }
                return;
            case 15:
                if (this.bannerPopup == null) {
                    this.bannerPopup = new StubPopupController(this.context, this, type);
                    base = this.bannerPopup;
                    // Type 15 is wired by assigning the BasePopupController fields directly
                    // instead of calling bind, and it receives only seven of the collaborators.
                    base.inputConfig = this.sessionInfo;
                    base.dataHolder = this.keyboardHost;
                    base.viewConfig = this.eventSink;
                    base.listener = this.displayConfig;
                    base.service = this.styleConfig;
                    base.inputService = this.popupHost;
                    base.host = this.settings;
                    break;
                }
                return;
            case 16:
                if (this.ratingPopup == null) {
                    this.ratingPopup = new ClipboardPopupFactory(this.context, this, type);
                    this.ratingPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.ratingPopup;
                    break;
                }
                return;
            case 17:
                if (this.sharePopup == null) {
                    this.sharePopup = new GoldTaskPopup(this.context, this, type);
                    this.sharePopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.sharePopup;
                    break;
                }
                return;
            case 18:
                if (this.themePopup == null) {
                    this.themePopup = new SpeechPopupController(this.context, this, type);
                    this.themePopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.themePopup;
                    break;
                }
                return;
            case 19:
                if (this.skinPopup == null) {
                    this.skinPopup = new MomentSelectPopupWindow(this.context, this, type);
                    this.skinPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.skinPopup;
                    break;
                }
                return;
            case 20:
                if (this.tipBoard == null) {
                    this.tipBoard = new ExpressionPopupController(this.context, this, type);
                    this.tipBoard.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.tipBoard;
                    break;
                }
                return;
            case 21:
                if (this.shortcutPopup == null) {
                    this.shortcutPopup = new PhraseMenuPresenter(this.context, this, type);
                    this.shortcutPopup.bind(this.inputState, this.styleConfig, this.popupHost, this.eventSink, this.sessionInfo, this.anchorConfig, this.displayConfig, this.keyboardHost, this.settings);
                    base = this.shortcutPopup;
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only for a newly created controller on the bind or type-15 path; base is null on
        // every other path, which all return before this line.
        base.parent = anchorView;
    }

    /**
     * Makes sure the controller exists, then shows it. Types 1, 2, 10, 15, 16 and 21 delegate to
     * the controller, and the rest are built and placed here. It returns true whatever the
     * outcome, including an unknown type that does nothing.
     */
    public boolean showPopup(int type) {
        ensurePopup(type);
        switch (type) {
            case 1:
                this.gridPopup.showPopup();
                break;
            case 2:
                this.listPopup.showPopup();
                break;
            case 6: {
                EmoticonPopup popup = emoticonPopup;
                // The emoticon window and panel are built once and reused on later shows; the
                // remaining settings are applied again on each show.
                if (popup.popupWindow == null) {
                    popup.popupWindow = new PopupWindow(popup.context);
                    popup.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    popup.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    popup.popupWindow.setFocusable(false);
                    popup.popupWindow.setOutsideTouchable(true);
                    popup.popupWindow.setClippingEnabled(false);
                    popup.popupWindow.setAnimationStyle(0);
                    popup.popupWindow.setBackgroundDrawable(new ColorDrawable(-2004318072));
                    popup.emoticonPanel = new EmoticonView(popup.context);
                    // The panel settings come from the host's dataHub, so popup.host must be a
                    // CandidateController.
                    popup.emoticonPanel.setSettings(((CandidateController) popup.host).dataHub.settings);
                    popup.popupWindow.setContentView(popup.emoticonPanel);
                    popup.emoticonPanel.setOnEmoticonListener(new EmoticonPanelCallbacks(popup));
                }
                CandidateController candidate = (CandidateController) popup.host;
                PreferenceSettings preferences = candidate.dataHub.userData;
                ImeStateListener panelListener = candidate.panelStateListener;
                // Night mode is read from user preferences on each show, so a preference change
                // takes effect the next time the panel opens.
                popup.emoticonPanel.setNightMode(preferences.nightMode);
                EmoticonView emoticonPanel = popup.emoticonPanel;
                EmoticonTabs stateListener = (EmoticonTabs) panelListener;
                stateListener.isEnabled();
                emoticonPanel.setDarkTheme(false);
                EmoticonView panel = popup.emoticonPanel;
                int panelMode = ((DefaultInputModeManager) stateListener.host.settingsState).getModeState(8);
                int keyboardMode = ((DefaultInputModeManager) stateListener.host.settingsState).getModeState(16);
                CandidateController host = stateListener.host;
                int displayStyle = host.dataHub.userData.inputDisplayStyle;
                boolean landscape = ((DefaultInputModeManager) host.settingsState).mLandscape;
                // The tip shows when (panelMode != 0 or keyboardMode != 4), displayStyle is 0 and
                // the device is not in landscape. For example, panelMode 0 with keyboardMode 4
                // hides it whatever the style; panelMode 0, keyboardMode 3, style 0 in portrait
                // shows it.
                panel.setShowTip((panelMode != 0 || keyboardMode != 4) && displayStyle == 0 && !landscape);
                popup.emoticonPanel.setCustomVisiable(((MenuDataLoader) stateListener.host.dataHub.getMenuDataLoader()).cacheEnabled);
                popup.popupWindow.setWidth(((ImePopupController) popup.inputController).getLayoutWidth());
                PopupWindow shownWindow = popup.popupWindow;
                int layoutHeight = ((ImePopupController) popup.inputController).getLayoutHeight();
                // The window height covers the layout plus the gold bar, for example 600 + 40 =
                // 640, and the width matches the layout width.
                shownWindow.setHeight(((ImePopupController) popup.inputController).getGoldBarHeight() + layoutHeight);
                popup.emoticonPanel.setFullscreen(false);
                // The result goes into the static
                // EmoticonPopup.location, which all instances share, so it is read straight after.
                ViewUtils.computeLocation(popup.anchorView, EmoticonPopup.tmpLocation, Gravity.TOP | Gravity.LEFT, ((ImePopupController) popup.inputController).getDisplayOffset(), 0);
                PopupManager owner = (PopupManager) popup.callbacks;
                int[] location = EmoticonPopup.tmpLocation;
                // Recorded as type 6, closing any current popup first; the EmoticonPopup itself
                // receives the per-show dismiss callback.
                owner.showPopupWindow(popup.anchorView, popup.popupWindow, 6, Gravity.TOP | Gravity.LEFT, location[0], location[1], popup);
                EmoticonTabCallback tabCallback = new EmoticonTabCallback(popup);
                ((MenuDataLoader) stateListener.host.dataHub.getMenuDataLoader()).loadMenuData(tabCallback, false);
                break;
            }
            case 9: {
                HeightAdjustTouchHandler heightAdjust = heightAdjustPopup;
                // The layout is inflated and its listeners attached only once; the handler serves
                // as the touch listener for the root view and the click listener for both buttons.
                if (heightAdjust.rootView == null) {
                    heightAdjust.rootView = LayoutInflater.from(heightAdjust.context).inflate(R.layout.setting_height_adjust_layout, null);
                    heightAdjust.heightContainer = (RelativeLayout) heightAdjust.rootView.findViewById(R.id.height_adjust_content_re);
                    heightAdjust.lineImage = (ImageView) heightAdjust.rootView.findViewById(R.id.height_adjust_line);
                    heightAdjust.handleImage = (ImageView) heightAdjust.rootView.findViewById(R.id.height_adjust_image_adjust);
                    heightAdjust.completeButton = (Button) heightAdjust.rootView.findViewById(R.id.height_adjust_complete_bn);
                    heightAdjust.recoveryButton = (Button) heightAdjust.rootView.findViewById(R.id.height_adjust_recovery_bn);
                    heightAdjust.lineDrawable = heightAdjust.context.getResources().getDrawable(R.drawable.height_adjust_arrow_bn);
                    heightAdjust.rootView.setOnTouchListener(heightAdjust);
                    heightAdjust.completeButton.setOnClickListener(heightAdjust);
                    heightAdjust.recoveryButton.setOnClickListener(heightAdjust);
                }
                View rootView = heightAdjust.rootView;
                int displayHeight = ((ImePopupController) heightAdjust.holderRef).getDisplayHeight();
                // Starting height is the display height plus the gold bar, for example 500 + 40 =
                // 540.
                heightAdjust.currentHeight = ((ImePopupController) heightAdjust.holderRef).getGoldBarHeight() + displayHeight;
                int ratio;
                // Chooses landKeyboardHeightRatio when isSessionActive() is true, otherwise
                // keyboardHeightRatio; the chosen ratio sets the scale used to work back to
                // screenHeight.
                if (heightAdjust.keyboardStatus.isSessionActive()) {
                    ratio = heightAdjust.settings.landKeyboardHeightRatio;
                } else {
                    ratio = heightAdjust.settings.keyboardHeightRatio;
                }
                // screenHeight is the current height divided by the scale for the stored ratio, so
                // a scale of 0.54 on 540 gives 1000. The max and min heights scale that by the
                // fixed offsets 7 and -8, and touchSlop is 15%, giving 150 for 1000.
                heightAdjust.screenHeight = (int) (((float) heightAdjust.currentHeight) / ImeUtils.percentToScaleWithOffset(ratio));
                heightAdjust.maxHeight = (int) (ImeUtils.percentToScaleWithOffset(7) * ((float) heightAdjust.screenHeight));
                heightAdjust.minHeight = (int) (ImeUtils.percentToScaleWithOffset(-8) * ((float) heightAdjust.screenHeight));
                heightAdjust.touchSlop = (int) (((float) heightAdjust.screenHeight) * 0.15f);
                // touchStartY, the max height plus the slop, becomes the popup window's height
                // below.
                heightAdjust.touchStartY = heightAdjust.maxHeight + heightAdjust.touchSlop;
                int[] location = new int[] {0, 0};
                UiUtils.getLocationInWindow(heightAdjust.context, location);
                int belowKitkat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 1 : 0;
                if ((belowKitkat == 0) && !UiUtils.isImmersive(heightAdjust.context)) {
                    // reads the real screen height; the result is not used
                    Display display = ((WindowManager) heightAdjust.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    final DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int api = Build.VERSION.SDK_INT;
                    try {
                        if ((api >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (api < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                            Method mt = Display.class.getMethod("getRawHeight", new Class[0]);
                            screenHeight = ((Integer) mt.invoke(display, new Object[0]));
                        } else if (api >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Point realSize = new Point();
                            Display.class.getMethod("getRealSize", new Class[]{Point.class}).invoke(display, new Object[]{realSize});
                            screenHeight = realSize.y;
                        }
                    } catch (Exception e2) {
                    }
                    int locationY = location[1];
                }
                int lineHeight = heightAdjust.lineDrawable.getIntrinsicHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heightAdjust.heightContainer.getLayoutParams();
                layoutParams.height = heightAdjust.currentHeight;
                // Moves the container down by half the line image's intrinsic height, for example
                // 24 px gives a top margin of 12.
                layoutParams.topMargin = lineHeight / 2;
                heightAdjust.heightContainer.setLayoutParams(layoutParams);
                // Unlike the inflated views, a new window is made on every show and stored on the
                // handler, which hidePopup(9) later dismisses.
                PopupWindow popupWindow1 = new PopupWindow(heightAdjust.context);
                popupWindow1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow1.setHeight(heightAdjust.touchStartY);
                popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popupWindow1.setFocusable(true);
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.setClippingEnabled(false);
                popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow1.setContentView(rootView);
                heightAdjust.popupWindow = popupWindow1;
                PopupWindow p = heightAdjust.popupWindow;
                int[] keyboardLocation = new int[]{0, 0};
                ((ImePopupController) heightAdjust.menuView).popupView.getLocationInWindow(keyboardLocation);
                // Upward offset = window height - display height - gold bar - keyboard y. For
                // example 900 - 500 - 40 - 200 = 160, so the window is placed at y -160.
                int popupHeight = p.getHeight() - ((ImePopupController) heightAdjust.holderRef).getDisplayHeight() - ((ImePopupController) heightAdjust.holderRef).getGoldBarHeight() - keyboardLocation[1];
                PopupManager manager = (PopupManager) heightAdjust.menuConfig;
                // Recorded with type 0, so hidePopup's final popupType check never matches 9; the
                // closing is done by the handler's own branch there.
                manager.showPopupWindow(manager.anchorView, p, 0, Gravity.TOP | Gravity.LEFT, 0, -popupHeight, heightAdjust);
                break;
            }
            case 7: {
                HeightAdjustHolder holder = tipPopup;
                // The tip window and its FrameLayout are built once and reused.
                if (holder.popupWindow == null) {
                    FrameLayout contentView = new FrameLayout(holder.context);
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.popupWindow = new PopupWindow(contentView);
                    holder.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    holder.popupWindow.setClippingEnabled(false);
                    holder.popupWindow.setAnimationStyle(0);
                    holder.popupWindow.setFocusable(false);
                    holder.popupWindow.setOutsideTouchable(true);
                    holder.popupWindow.setBackgroundDrawable(new ColorDrawable(-2011226337));
                }
                // Each show resets the window to 1 x 1 px, whatever size the window was built
                // with.
                holder.popupWindow.setWidth(1);
                holder.popupWindow.setHeight(1);
                // Location is written into the static HeightAdjustHolder.location array and read
                // straight after.
                ViewUtils.computeLocation(holder.anchorView, HeightAdjustHolder.location, Gravity.TOP | Gravity.LEFT, ((ImePopupController) holder.holder).getDisplayOffset(), 0);
                PopupManager popupManager = (PopupManager) holder.menuConfig;
                PopupWindow window = holder.popupWindow;
                int[] location = HeightAdjustHolder.location;
                // Passes null, so no per-show callback is called when this window closes.
                popupManager.showPopupWindow(holder.anchorView, window, 7, Gravity.TOP | Gravity.LEFT, location[0], location[1], null);
                break;
            }
            case 20: {
                ExpressionPopupController popupController = this.tipBoard;
                // The expression popup is built once from the controller's own fields, and the
                // controller's mode is later used as the recorded type.
                if (popupController.popup == null) {
                    popupController.popup = new ExpressionPopup(popupController.context, popupController.owner, popupController.service, popupController.inputService, popupController.viewConfig, popupController.listener, popupController.inputConfig, popupController.dataHolder, popupController.host, popupController.mode, popupController.anchor);
                }
                // A popup that is already showing is left as it is; otherwise it is placed with
                // the controller's extra height as the vertical offset.
                if (!popupController.popup.isShowing()) {
                    int[] location = new int[]{0, 0};
                    ViewUtils.computeLocation(popupController.parent, location, Gravity.TOP | Gravity.LEFT, ((ImePopupController) popupController.viewConfig).getDisplayOffset(), ((ImePopupController) popupController.viewConfig).getExtraHeight());
                    ((PopupManager) popupController.owner).showPopupWindow(popupController.parent, popupController.popup.popupWindow, popupController.mode, Gravity.TOP | Gravity.LEFT, location[0], location[1], popupController);
                    break;
                }
                break;
            }
            case 19: {
                MomentSelectPopupWindow momentPopup = skinPopup;
                if (momentPopup.popup == null) {
                    momentPopup.momentMenu = new MomentSelectPopup(momentPopup.context, momentPopup.owner, momentPopup.service, momentPopup.inputService, momentPopup.viewConfig, momentPopup.listener, momentPopup.inputConfig, momentPopup.dataHolder, momentPopup.host, momentPopup.mode);
                    momentPopup.popup = momentPopup.momentMenu;
                }

                // Nothing happens if the menu is already visible.
                boolean visible = momentPopup.popup.isShowing();
                if (!visible) {
                    MomentSelectMenuView selectMenuView = momentPopup.momentMenu.menuView;
                    BusinessHub dataHub = ((CandidateController) selectMenuView.keyboard).dataHub;
                    // With sign pasting on, the pending flag and moment data are cleared and the
                    // default signs are inserted before the menu appears.
                    if (dataHub.userData.signPasteOpen) {
                        selectMenuView.signPending = false;
                        selectMenuView.momentData = null;
                        ((SignPresenter) dataHub.getSignPresenter()).insertDefaultSigns(selectMenuView);
                    }

                    int offset[] = {0, 0};
                    ViewUtils.computeLocation(momentPopup.parent, offset, Gravity.TOP | Gravity.LEFT, ((ImePopupController) momentPopup.viewConfig).getDisplayOffset(), 0);

                    ((PopupManager) momentPopup.owner).showPopupWindowExclusive(momentPopup.parent, momentPopup.popup.popupWindow, momentPopup.mode, Gravity.TOP | Gravity.LEFT, offset[0], offset[1], momentPopup, false);
                    break;
                }
                break;
            }
            case 18: {
                SpeechPopupController speechPopupController = themePopup;
                if (speechPopupController.popup == null) {
                    speechPopupController.popup = new SpeechPopup(speechPopupController.context, speechPopupController.owner, speechPopupController.service, speechPopupController.inputService, speechPopupController.viewConfig, speechPopupController.listener, speechPopupController.inputConfig, speechPopupController.dataHolder, speechPopupController.host, speechPopupController.mode);
                }
                // An already showing speech popup is not started again.
                if (!speechPopupController.popup.isShowing()) {
                    int[] location = new int[]{0, 0};
                    ViewUtils.computeLocation(speechPopupController.parent, location, Gravity.TOP | Gravity.LEFT, ((ImePopupController) speechPopupController.viewConfig).getDisplayOffset(), 0);
                    // start() runs before the window is shown.
                    speechPopupController.popup.start();
                    ((PopupManager) speechPopupController.owner).showPopupWindow(speechPopupController.parent, speechPopupController.popup.popupWindow, speechPopupController.mode, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0], location[1], speechPopupController);
                }
                break;
            }
            case 17: {
                GoldTaskPopup gold = sharePopup;
                if (gold.popup == null) {
                    gold.popup = new GoldTaskPopupWindow(gold.context, gold.owner, gold.service, gold.inputService, gold.viewConfig, gold.listener, gold.inputConfig, gold.dataHolder, gold.host, gold.mode);
                }
                // An already showing gold task popup is left untouched.
                if (gold.popup.isShowing()) {
                    break;
                }

                int goldTopBarHeight = ((ImePopupController) gold.viewConfig).getGoldBarHeight();

                int[] location = new int[]{0, 0};
                // The vertical offset is minus the gold bar
                // height, e.g. -40.
                ViewUtils.computeLocation(gold.parent, location, Gravity.TOP | Gravity.RIGHT, ((ImePopupController) gold.viewConfig).getDisplayOffset(), -goldTopBarHeight);

                boolean result4 = ((PopupManager) gold.owner).showPopupWindow(gold.parent, gold.popup.popupWindow, gold.mode, Gravity.TOP | Gravity.RIGHT, location[0], location[1], gold);
                // Only a successful show schedules message 1 on the popup's dismissHandler, 1000
                // ms later.
                if (result4) {
                    gold.dismissHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            }
            case 16:
                this.ratingPopup.showPopup();
                break;
            case 15:
                bannerPopup.showPopup();
                break;
            case 14: {
                LorbeNexPopup lorbeNexPopup = bubblePopup;
                // Built once together with its CustomPhraseMenu content. focusable is set false
                // and then true, and the last call wins, so the window is focusable.
                if (lorbeNexPopup.popupWindow == null) {
                    lorbeNexPopup.callback = new CustomPhraseMenu(lorbeNexPopup.context, lorbeNexPopup.listener, lorbeNexPopup.host, lorbeNexPopup.panelHost, lorbeNexPopup.settings, lorbeNexPopup.assistCallback);
                    lorbeNexPopup.popupWindow = new PopupWindow(lorbeNexPopup.context);
                    lorbeNexPopup.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    lorbeNexPopup.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    lorbeNexPopup.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    lorbeNexPopup.popupWindow.setFocusable(false);
                    lorbeNexPopup.popupWindow.setOutsideTouchable(true);
                    lorbeNexPopup.popupWindow.setContentView(lorbeNexPopup.callback);
                    lorbeNexPopup.popupWindow.setClippingEnabled(false);
                    lorbeNexPopup.popupWindow.setAnimationStyle(0);
                    lorbeNexPopup.popupWindow.setBackgroundDrawable(new ColorDrawable(-2011226337));
                    lorbeNexPopup.popupWindow.setFocusable(true);
                }
                int[] location = new int[]{0, 0};
                ViewUtils.computeLocation(lorbeNexPopup.contentView, location, Gravity.TOP | Gravity.LEFT, ((ImePopupController) lorbeNexPopup.listener).getDisplayOffset(), 0);
                ((PopupManager) lorbeNexPopup.presenter).showPopupWindow(lorbeNexPopup.contentView, lorbeNexPopup.popupWindow, 14, Gravity.TOP | Gravity.LEFT, location[0], location[1], lorbeNexPopup);
                break;
            }
            case 10: {
                this.reminderPopup.showPopup();
                break;
            }
            case 21: {
                this.shortcutPopup.showPopup();
                break;
            }
        }
        return true;
    }

    /**
     * Creates the controller if needed, even just to hide it, then closes it by its own route. It
     * returns true only when, after that branch, this manager still tracks a window recorded with
     * the same type and dismissPopupWindow succeeds; otherwise it returns false.
     */
    public boolean hidePopup(int type) {
        ensurePopup(type);

        switch (type) {
            case 2:
                this.listPopup.dismissPopup();
                break;
            case 1:
                this.gridPopup.dismissPopup();
                break;
            case 15:
                this.bannerPopup.dismissPopup();
                break;
            case 10:
                this.reminderPopup.dismissPopup();
                break;
            case 14:
                // The bubble window exists only after a first showPopup(14), so before that there
                // is nothing to dismiss.
                if (this.bubblePopup.popupWindow != null) {
                    this.bubblePopup.popupWindow.dismiss();
                    break;
                }
                break;
            case 16:
                this.ratingPopup.dismissPopup();
                break;
            case 17:
                this.sharePopup.dismissPopup();
                break;
            case 18:
                this.themePopup.dismissPopup();
                break;
            case 19:
                this.skinPopup.dismissPopup();
                break;
            case 20:
                this.tipBoard.dismissPopup();
                break;
            case 21:
                this.shortcutPopup.dismissPopup();
                break;
            case 9: {
                HeightAdjustTouchHandler handler = this.heightAdjustPopup;
                // The height-adjust window is created on show, so it may be null here; it is
                // dismissed only if it is showing.
                if ((handler.popupWindow != null) && handler.popupWindow.isShowing()) {
                    handler.popupWindow.dismiss();
                }
                break;
            }
            case 6: {
                if ((this.emoticonPopup.popupWindow != null) && this.emoticonPopup.popupWindow.isShowing()) {
                    this.emoticonPopup.popupWindow.dismiss();
                }
                break;
            }
            case 7: {
                HeightAdjustHolder holder = this.tipPopup;
                if ((holder.popupWindow != null) && holder.popupWindow.isShowing()) {
                    holder.popupWindow.dismiss();
                }
                break;
            }
        }
        // popupType is 0 once onDismiss() has run, so a popup already closed by the branch above
        // leaves this check false.
        return ((this.popupWindow != null) && this.popupType == type) ? dismissPopupWindow() : false;
    }
}
