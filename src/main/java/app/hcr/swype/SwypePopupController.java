/*
 * Drives a full-width popup overlay that collects handwriting or swipe traces over the keyboard
 * and routes touches either to a set of TouchController state objects or back to the keyboard.
 * show() turns the action value into mask, full-screen and swipe flags. When swipe is active, it
 * asks ShowHandler to build and position the PopupWindow, making up to five attempts 200 ms apart.
 * Otherwise it dismisses the window and sizes the trace area to the keyboard. Touches pass through
 * handleTouch or routeTouch to the active controller, which switchState swaps and dismiss closes.
 * setWindowBounds, updateMaskRect and updateOffset share windowRect, maskRect and offsetY, so
 * bounds must be stored before the offset is derived from them.
 */
package app.hcr.swype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.balloon.ViewInvalidator;
import app.candidate.view.CandidateController;
import app.dict.model.PreferenceSettings;
import app.handwrite.settings.InputMethodHandler;
import app.handwrite.settings.ImeCallback;
import app.handwriting.trace.HandwritingState;
import app.handwriting.trace.HandwritingTrace;
import app.handwriting.trace.HandwritingView;
import app.handwriting.trace.IdleState;
import app.handwriting.trace.PinyinState;
import app.handwriting.trace.PrePinyinState;
import app.handwriting.trace.TraceDrawer;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.composing.state.ComposingState;
import app.ime.manager.InputState;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.inputmode.InputModeManager;
import app.menu.overlay.OverlayState;
import app.menu.overlay.PopupTag;
import app.menu.overlay.PopupView;
import app.menu.overlay.TouchController;
import app.report.util.ReportUtils;
import app.common.UiUtils;
import app.util.exec.ViewUtils;
import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Both keyboardModel and inputController are cast to ImePopupController throughout, so they must
 * be that type or these methods throw ClassCastException.
 */
public class SwypePopupController implements PopupView, OverlayState {

    public OnCompositionListener keyboardModel;

    public TouchController activeState;
    public Context context;
    public ImeCallback host;

    public OnGestureListener inputController;
    public InputState swypeConfig;
    public PreferenceSettings settings;

    public boolean isMaskMode;
    public boolean isSwypeActive;
    public Rect maskRect;
    /**
     * Last action passed to show(); repeating the same action without force only refreshes the
     * mask rect.
     */
    public int state;

    /**
     * Its ordinal selects which cached TouchController createState returns.
     */
    public ComposingState currentState;
    public TouchController prePinyinState;
    /**
     * Set by dismiss and cleared by ACTION_DOWN in routeTouch; while it is set, touches skip the
     * state objects and go straight to the keyboard.
     */
    public boolean isClosed;

    public TouchController pinyinState;
    public TouchController hcrState;

    /**
     * Controller replaced by the last switchState, kept so its update() runs on the next switch,
     * on the next routed touch or on dismiss.
     */
    public TouchController pendingState;
    public ViewInvalidator candidateWrapper;
    public Handler handler;
    public TouchController idleState;
    public boolean isFullScreen;
    public Rect windowRect;
    public TraceDrawer traceDrawer;
    public HandwritingView maskView;
    public ViewInvalidator maskViewHolder;

    /**
     * Holds the controller weakly so queued show messages do not keep it alive; a message arriving
     * after it is collected does nothing.
     */
    private static class ShowHandler extends Handler {
        // 最多尝试5次
        private static final int MAX_TRY_COUNT = 5;
        public WeakReference<SwypePopupController> hostRef;
        private static final int MSG_SHOW = 0;
        private static final long POST_SHOW_DELAY = 200;

        public ShowHandler(SwypePopupController gestureController) {
            hostRef = new WeakReference<SwypePopupController>(gestureController);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean showSuccess = false;
            SwypePopupController controller = hostRef.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW:
                    // Proceeds only when the keyboard model reports it is ready; otherwise the
                    // attempt counts as a failure and is retried.
                    if (((ImePopupController) controller.keyboardModel).isReadyToShow()) {
                        // The view, its invalidator and the window are built lazily; dismiss() and
                        // update() null popupWindow, so a later show builds fresh ones.
                        if (controller.popupWindow == null) {
                            controller.maskView = new HandwritingView(controller.context);
                            controller.maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            controller.maskView.setComplexViewDelegate(new PopupEventRelay(
                                    controller));
                            controller.maskViewHolder = new ViewInvalidator(controller.maskView);
                            controller.popupWindow = new PopupWindow(controller.maskView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                controller.popupWindow.setBackgroundDrawable(null);
                            }
                            else {
                                controller.popupWindow.setBackgroundDrawable(null);
                            }
                            // Lets the window extend past the screen edges, since it is placed
                            // above the anchor rather than inside it.
                            controller.popupWindow.setClippingEnabled(false);
                        }
                        // Trace repaints now target the popup's mask view; dismiss points them
                        // back at the candidate wrapper.
                        controller.traceDrawer.setInvalidator(controller.maskViewHolder);

                        boolean isWindowShowing = controller.popupWindow.isShowing();
                        if (controller.location == null) {
                            controller.location = new int[2];
                        }
                        controller.anchorView.getLocationInWindow(controller.location);
                        int y = controller.location[1];
                        UiUtils.getScreenHeight(controller.context);

                        // Anchor top on screen plus display height gives the keyboard bottom,
                        // minus the gold bar gives popupHeight: anchor at 1200, display 800 and
                        // gold bar 100 give 1900.
                        controller.anchorView.getLocationOnScreen(controller.location);
                        int bottom = controller.location[1] + ((ImePopupController) controller.keyboardModel).getDisplayHeight();
                        int screenWidth = UiUtils.getScreenWidth(controller.context);
                        controller.popupHeight = (bottom - ((ImePopupController) controller.keyboardModel).getGoldBarHeight());

                        controller.updateMaskRect(controller.anchorRect,
                                controller.popupHeight);
                        controller.setWindowBounds(0, 0, screenWidth,
                                controller.popupHeight );
                        // In mask mode the view is clipped to the part above keyboard and gold
                        // bar, popupHeight minus display height minus gold bar, e.g. 1900 - 800 -
                        // 100 = 1000.
                        if (controller.isMaskMode && controller.isSwypeActive) {
                            controller.maskView.setMaskMode(true);
                            controller.maskView.updateClipBounds(0,0,screenWidth,controller.popupHeight - ((ImePopupController) controller.keyboardModel).getDisplayHeight() - ((ImePopupController) controller.keyboardModel).getGoldBarHeight());
                        }
                        else {
                            controller.maskView.setMaskMode(false);
                        }

                        // Computes the window's top-left from the anchor with a y offset of minus
                        // that above-keyboard height, -1000 in the example.
                        ViewUtils.computeLocation(controller.anchorView, controller.location,
                                Gravity.TOP | Gravity.LEFT, 0,-(controller.popupHeight - ((ImePopupController) controller.keyboardModel).getDisplayHeight() - ((ImePopupController) controller.keyboardModel).getGoldBarHeight()));

                        try {
                            // A visible window is moved and resized in place; a hidden one is
                            // sized and shown. Any exception leaves showSuccess false, so the
                            // attempt is retried.
                            if (isWindowShowing) {
                                controller.popupWindow.update(0, controller.location[1], screenWidth,
                                        controller.popupHeight);
                            }
                            else {
                                controller.popupWindow.setWidth(screenWidth);
                                controller.popupWindow.setHeight(controller.popupHeight);
                                controller.popupWindow.showAtLocation(controller.anchorView,
                                        Gravity.TOP | Gravity.LEFT, controller.location[0], controller.location[1]);
                            }
                            showSuccess = true;
                            controller.retryCount = 0;
                        }
                        catch (Exception e) {
                        }
                    }

                    // Once five attempts have failed, the counter resets and retrying stops;
                    // otherwise another attempt is queued 200 ms later.
                    if (!showSuccess) {
                        controller.retryCount++;
                        if (controller.retryCount >= MAX_TRY_COUNT) {
                            if (Logger.isDebug)
                                Logger.info("HcrManager", "reShow time out not repeat");
                            controller.retryCount = 0;
                        }
                        else {
                            controller.handler.sendEmptyMessageDelayed(MSG_SHOW, POST_SHOW_DELAY);
                        }
                    }
                    break;
            }
        }
    }

    public PopupWindow popupWindow;
    public ViewGroup anchorView;
    public Rect anchorRect;

    public int offsetY;
    /**
     * Window height from the screen top down to the keyboard bottom minus the gold bar, set by
     * ShowHandler and reused by show() for mask updates.
     */
    public int popupHeight;
    /**
     * Two-int buffer reused for anchor coordinates, allocated on the first show.
     */
    public int[] location;

    /**
     * Failed show attempts since the last success or the last fresh show() request.
     */
    public int retryCount;

    /**
     * input must be a CandidateController, whose user data becomes the settings; the controller
     * starts in the Idle composing state with its controller built and cached by createState.
     */
    public SwypePopupController(Context context, ImeCallback ime, OnCompositionListener ipmView,
                         ImeKeyHandler input, InputState config, OnGestureListener mInput,
                         ViewInvalidator holder) {
        this.context = context;
        this.host = ime;
        settings = ((CandidateController) input).dataHub.userData;
        swypeConfig = config;
        keyboardModel = ipmView;
        inputController = mInput;
        candidateWrapper = holder;

        state = 0;
        isSwypeActive = false;
        isMaskMode = false;
        isClosed = false;
        offsetY = 0;
        maskRect = new Rect();
        windowRect = new Rect();
        traceDrawer = new TraceDrawer(this.context, swypeConfig, settings, candidateWrapper);
        handler = new ShowHandler(this);
        currentState = ComposingState.Idle;
        activeState = createState(currentState);
    }

    /**
     * Stores the anchor rect, derives the mode flags from action, then either shows the popup
     * through the handler or tears it down and resizes the trace area.
     */
    @Override
    public void show(InputModeManager event, int param, int action, Rect rect, boolean force) {
        anchorRect = rect;
        // A repeated action without force keeps all flags and only recomputes the mask rect with
        // the previous popupHeight.
        if (!force && state == action) {
            updateMaskRect(anchorRect, popupHeight);
            return;
        }

        int keyMap = settings.handwriteKeyMapToInt;
        state = action;

        // Actions 2 and 3 turn on mask mode and 4 full screen; swipe is active for action 3, or
        // for 1 or 4 when the handwrite key map is 3, so action 1 with key map 0 is not.
        isMaskMode = state == 2 || state == 3;
        isFullScreen = state == 4;
        isSwypeActive = (state == 3) || (state == 1 || state == 4)
                && (keyMap == 3);

        updateOffset();
        if (isSwypeActive) {
            if (maskView != null) {
                if (isMaskMode) {
                    maskView.setMaskMode(true);
                }
                else {
                    maskView.setMaskMode(false);
                }
            }
            // Drops any queued attempt and resets the retry budget before queueing a fresh one, so
            // repeated shows do not stack messages.
            handler.removeMessages(ShowHandler.MSG_SHOW);
            retryCount = 0;
            handler.sendEmptyMessage(ShowHandler.MSG_SHOW);
        }
        else {
            // Off the swipe path the trace area shrinks to the keyboard: display width by display
            // height minus gold bar height.
            dismiss();
            updateMaskRect(rect,popupHeight);
            this.setWindowBounds(0, 0, ((ImePopupController)keyboardModel).getDisplayWidth(), ((ImePopupController)keyboardModel).getDisplayHeight() - ((ImePopupController)keyboardModel).getGoldBarHeight());
        }

        // For param 40960 the offset is derived once more after the bounds above have been
        // applied.
        if (param == 40960) {
            updateOffset();
        }
    }

    /**
     * The controller pending from the previous switch is closed now and the one being replaced
     * becomes pending, so each replaced controller stays alive for one more switch.
     */
    public void switchState(ComposingState state) {
        if (Logger.isDebug) {
            Logger.debug("HcrManager", String.format("switchState : %s -> %s", this.currentState, state));
        }
        TouchController tempHandler = pendingState;
        this.currentState = state;
        pendingState = activeState;
        this.activeState = createState(state);
        if (tempHandler != null) {
            tempHandler.update();
        }
    }

    /**
     * Full teardown: dismiss, reset the trace and its bitmap, drop the popup and clear the mask
     * view's delegate so it stops routing into this controller.
     */
    @Override
    public void update() {
        dismiss();
        HandwritingTrace trace = traceDrawer.trace;
        if (trace != null) {
            trace.reset();
            trace.resetBitmapIfSizeChanged(-1, -1);
        }

        trace = traceDrawer.trace;
        if (trace != null) {
            trace.reset();
            trace.resetBitmapIfSizeChanged(-1, -1);
        }

        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        catch (Exception e) {
        }

        if (maskView != null) {
            maskView.setComplexViewDelegate(null);
            maskView = null;
        }
    }

    /**
     * Unlike update(), the mask view and its delegate are kept; only the popup, states and trace
     * are reset.
     */
    @Override
    public void destroy() {
        dismiss();

        HandwritingTrace trace = traceDrawer.trace;
        if (trace != null) {
            trace.reset();
            trace.resetBitmapIfSizeChanged(-1, -1);
        }
    }

    @Override
    public void dismiss() {
        if (Logger.isDebug) {
            Logger.debug("HcrManager", "dismiss");
        }

        // Queued show messages are cancelled first so a pending retry cannot reopen the window
        // after dismissal.
        handler.removeMessages(ShowHandler.MSG_SHOW);
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        catch (Exception e) {
        }

        traceDrawer.setInvalidator(candidateWrapper);
        traceDrawer.close();

        // Both pending and active controllers are closed, touches then bypass the states until the
        // next ACTION_DOWN, and the idle controller takes over.
        closePendingState();
        activeState.close();
        isClosed = true;
        pendingState = null;
        currentState = ComposingState.Idle;
        activeState = idleState;
    }

    public final void closePendingState() {
        if (pendingState != null) {
            if (Logger.isDebug) {
                Logger.debug("HcrManager", ReportUtils.startBuilder("close delay state : ")
                        .append(pendingState.getClass().getSimpleName())
                        .toString());
            }
            // The field is cleared before update() runs, so a nested call reaching this method
            // does not close the same controller twice.
            TouchController tempHandler = pendingState;
            pendingState = null;
            tempHandler.update();
        }
    }


    /**
     * Returns touch listeners from the candidate panel, falling back to the main keyboard when
     * that list is null or empty; null when neither has any or when keyboardView is null.
     */
    public List<PopupTag> getCandidates() {
        InputViewHandler controller = ((ImePopupController) inputController).layoutController;
        List<PopupTag> tags = null;
        FightPanelLayout keyboardView = controller.keyboardView;
        if (keyboardView != null) {
            KeyboardPanel keyboard = keyboardView.getCandidate();
            if (keyboard != null) {
                tags = keyboard.getTouchListeners();
            }
            if (tags == null || tags.isEmpty()) {
                keyboard = keyboardView.getKeyboard();
                if (keyboard != null) {
                    tags = keyboard.getTouchListeners();
                }

                if (tags == null || tags.isEmpty()) {
                    return null;
                }
            }
        }

        return tags;
    }

    /**
     * Stores the bounds, sizes the trace bitmap and brush from settings, reports the input area to
     * the host and recomputes offsetY from the new window height.
     */
    public void setWindowBounds(int left, int top, int right, int bottom) {
        windowRect.set(left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        traceDrawer.width = width;

        HandwritingTrace trace = traceDrawer.trace;
        if (trace != null) {
            trace.resetBitmapIfSizeChanged(width, height);
            trace.bitmapWidth = width;
            trace.bitmapHeight = height;

            int strokeWidth = traceDrawer.settings.brushSize;
            int strokeColor = traceDrawer.settings.brushColor;

            trace.strokeWidth = strokeWidth;
            trace.strokePaint.setStrokeWidth(strokeWidth);
            // Integer division: a brush size of 9 gives radius 9 / 2 + 1 = 5.
            trace.radius = (strokeWidth / 2) + 1;
            trace.strokePaint.setColor(strokeColor);
            traceDrawer.trace.resetBitmapIfSizeChanged(traceDrawer.width, height);
        }

        // Without an active session the reported area is widened by a sixth of the width on each
        // side: width 1080 adds 180, so 0..1080 becomes -180..1260.
        if (swypeConfig.isSessionActive()) {
            ((InputMethodHandler) host).updateInputType(left, top, right, bottom);
        }
        else {
            int extra = width / 6;
            ((InputMethodHandler) this.host).updateInputType(left - extra, top, right + extra, bottom);
        }

        updateOffset();
    }

    /**
     * Always consumes the event; a down event reopens routing after a dismiss, and any pending
     * controller is closed before the event is handled.
     */
    public final boolean routeTouch(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            isClosed = false;

        closePendingState();

        if (!isClosed) {
            if (Logger.isDebug) {
                Logger.debug("HcrManager", ReportUtils.startBuilder("touchEvent : action = ")
                        .append(event.getAction()).append(", state = ")
                        .append(activeState.getClass().getSimpleName()).toString());
            }

            activeState.onTouch(event);
        }
        else {
            dispatchToTarget(event);
        }

        return true;
    }

    /**
     * Off the swype path the mask is the anchor moved down by the gold bar and extra height above
     * the keyboard. In mask mode the mask is empty. Otherwise it runs from the top to the area above
     * the keyboard, plus anchor bottom.
     */
    public final void updateMaskRect(Rect anchorRect, int popHeight) {
        if (!isSwypeActive) {
            maskRect.set(anchorRect.left, anchorRect.top + ((ImePopupController) keyboardModel).getGoldBarHeight()
                            + ((ImePopupController) keyboardModel).getExtraHeight(), anchorRect.right,
                    anchorRect.bottom + ((ImePopupController) keyboardModel).getGoldBarHeight()
                            + ((ImePopupController) keyboardModel).getExtraHeight());
        }
        else {
            if (isMaskMode) {
                maskRect.set(0, 0, 0, 0);
            }
            else {
                // E.g. popHeight 1900, display 800, gold bar 100, extra 0 and anchor bottom 800
                // give a bottom of 1900 - 800 - 100 - 0 + 800 = 1800.
                maskRect.set(0, 0, anchorRect.right, popHeight - ((ImePopupController) keyboardModel).getDisplayHeight() - ((ImePopupController) keyboardModel).getGoldBarHeight() - ((ImePopupController) keyboardModel).getExtraHeight() + anchorRect.bottom);
            }
        }
    }

    /**
     * Ordinals 0 to 3 map to the handwriting, pinyin, idle and pre-pinyin controllers, each built
     * once and then reused; any other ordinal yields null.
     */
    public final TouchController createState(ComposingState currentState) {
        TouchController result = null;
        switch (currentState.ordinal()) {
            case 0:
                if (hcrState == null) {
                    hcrState = new HandwritingState(this);
                }
                result = hcrState;
                break;
            case 1:
                if (pinyinState == null) {
                    pinyinState = new PinyinState(this);
                }
                result = pinyinState;
                break;
            case 2:
                if (idleState == null) {
                    idleState = new IdleState(this, keyboardModel, inputController, settings, swypeConfig);
                }
                result = idleState;
                break;
            case 3:
                if (prePinyinState == null) {
                    prePinyinState = new PrePinyinState(this);
                }
                result = prePinyinState;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onCreate() {
        activeState.startPinyin();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Traces are drawn into this overlay canvas only when swipe is inactive.
        if (!isSwypeActive) {
            traceDrawer.draw(canvas);
        }
    }

    @Override
    public void attachTo(ViewGroup anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void refresh() {
    }

    /**
     * Off the swipe path every event is consumed through routeTouch; on it, after a dismiss
     * non-down events go straight to the keyboard, and otherwise false leaves the event to the
     * caller.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        if (!isSwypeActive) {
            routeTouch(event);
            return true;
        }
        else {
            if (isClosed && event.getAction() != MotionEvent.ACTION_DOWN) {
                dispatchToTarget(event);
                return true;
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        activeState.endPinyin();
    }

    /**
     * Reports the truncated integer coordinates and action to the host before the trace drawer
     * sees the event.
     */
    public void dispatchMotion(MotionEvent event) {
        ((InputMethodHandler) host).onTrackAction((int) event.getX(), (int) event.getY(), event.getAction());
        traceDrawer.handleTouch(event);
    }

    @Override
    public void pause() {
        activeState.reset();
    }

    /**
     * On the swipe path the event is shifted up by offsetY into keyboard coordinates and shifted
     * back afterwards, so the caller gets it unchanged.
     */
    public void dispatchToTarget(MotionEvent event) {
        if (isSwypeActive) {
            event.offsetLocation(0, -offsetY);
            ((ImePopupController) inputController).dispatchTouch(event);
            event.offsetLocation(0, offsetY);
        }
        else {
            ((ImePopupController) inputController).dispatchTouch(event);
        }
    }

    // Vertical offset applied to touches forwarded to the keyboard
    public final void updateOffset() {
        // With swipe, the offset is the window height above keyboard and gold bar, floored at
        // zero: 1900 - 800 - 100 = 1000, while a 700-high window gives 0; without swipe it is the
        // gold bar height.
        if (isSwypeActive) {
            offsetY = windowRect.height() - ((ImePopupController) keyboardModel).getDisplayHeight() - ((ImePopupController) keyboardModel).getGoldBarHeight();
            if (offsetY > 0){
            }
            else {
                offsetY = 0;
            }
        }
        else {
            offsetY = ((ImePopupController) keyboardModel).getGoldBarHeight();
        }
    }

}
