/*
 * Keeps the keyboard view in step with the current input mode and fans data changes out to the
 * keyboard view and popups. When the layout key or keyboard flags change, notifyInputModeChanged
 * records them and asks the skin loader for a new panel, passing itself as the callback.
 * onTypedRequest then binds the panel, but only if it still matches the recorded type, keyboard
 * and orientation. Without such a change, the mode event is dispatched to the existing view at
 * once. bridge, popupManager, keyboardView, swypeViewManager and keyboardLayout are not assigned
 * by the constructor and must be set before the methods that use them run.
 */
package app.hcr.swype;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.common.UiUtils;
import app.report.util.ReportUtils;
import app.log.Logger;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.balloon.LayoutArea;
import app.balloon.LayoutContainer;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import app.candidate.view.GridDataLoader;
import app.dict.model.MenuDataLoader;
import app.handwrite.settings.ImeCallback;
import app.handwrite.settings.InputMethodHandler;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.callbacks.ImeStateListener;
import app.ime.composing.popup.ComposingPopup;
import app.ime.emoticon.popup.EmoticonListCallback;
import app.ime.manager.TipsHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.menu.goldtip.TipMarker;
import app.dict.scale.LayoutMetrics;
import app.userdata.remote.PanelLoadCallback;
import ui.layout.LayoutMarker;
import widget.grid.LayoutItem;

import java.lang.ref.WeakReference;

public class InputViewHandler implements PanelLoadCallback, TipMarker {
    public BalloonController bridge;
    public PopupManager popupManager;
    public FightPanelLayout keyboardView;
    public ImeKeyHandler controller;
    public InputModeManager keyboardSettings;
    public ImeCallback inputMethodHandler;
    public TipsHost listener;
    public LayoutMarker keyboardLayout;
    public SwypeViewManager swypeViewManager;
    public RefreshHandler refreshHandler;

    /**
     * -1 means no layout has been requested yet. onStartInputView uses currentType == -1 to
     * trigger the first load.
     */
    public int currentKeyboard = -1;
    public int currentType = -1;
    /**
     * Holds the type argument of the last mode change that triggered a load, or -1 after
     * onStartInputView. onTypedRequest passes it to bindPanel.
     */
    public int lastInputArg = -1;
    public boolean pendingRefresh;
    /**
     * Records which receiver owns an unfinished touch sequence. 1 means the keyboard grid view, 2
     * to 4 mean the bridge, and 0 means none. flushPendingTouch reads it and resets it.
     */
    public int touchState = 0;

    /**
     * Fans a data change out to the keyboard view and to any popups whose flag test passes.
     * popupManager and bridge must be set before this is called, because only keyboardView is
     * checked for null.
     */
    public boolean notifyInputDataChanged(final int resId, final Object src) {
        if (Logger.DEBUG) {
            Logger.log("InputViewHandler", "notifyInputDataChanged start...");
        }
        if (keyboardView == null) {
            return false;
        }
        keyboardView.dispatchCommand(resId, src);
        PopupManager menuMgr = popupManager;
        // The emoticon tab list is reloaded only while its window is showing and resId carries the
        // emoticon flag. The grid popup below gets every event without a flag test.
        if (menuMgr.emoticonPopup != null && menuMgr.emoticonPopup.popupWindow != null
                && menuMgr.emoticonPopup.popupWindow.isShowing()
                && UiUtils.hasFlag(resId, 4194304)) {
            ImeStateListener frameListener = ((CandidateController) menuMgr.emoticonPopup.host).panelStateListener;
            EmoticonListCallback callback = new EmoticonListCallback(menuMgr.emoticonPopup);
            ((EmoticonTabs) frameListener).loadTabs(callback, false);
        }
        if (menuMgr.gridPopup != null) {
            menuMgr.gridPopup.onCustomEvent(resId, src);
        }
        if (menuMgr.themePopup != null && menuMgr.themePopup.popup != null && menuMgr.themePopup.popup.isShowing()
                && UiUtils.hasFlag(resId, 1048576)) {
            menuMgr.themePopup.popup.handleMessage(resId, src);
        }
        // The composing popup is created lazily, the first time resId has bit value 2 set. For
        // example, resId 3 gives 3 & 2 = 2 and creates it, while resId 4 does not. The popup is
        // attached to the container if one exists and gets the current visibility. After that,
        // every call passes resId to updateFlags, whether or not bit 2 is set.
        if (bridge.balloonPopup == null && (resId & 2) != 0) {
            bridge.balloonPopup =
                new ComposingPopup(bridge.context, bridge.tracker, bridge.owner, bridge.host, bridge);
            bridge
                .balloonPopup.composingView.setPinyinCloudCommunicateBridge(bridge);
            if (bridge.container != null) {
                bridge.balloonPopup.attachTo(bridge.container);
            }
            bridge.balloonPopup.onFocusChanged(bridge.visible);
        }
        if (bridge.balloonPopup != null) {
            bridge.balloonPopup.updateFlags(resId);
        }
        if (Logger.DEBUG) {
            Logger.log("InputViewHandler", "notifyInputDataChanged end...");
        }
        return true;
    }

    public boolean notifyInputModeChanged(final int resId, final int type) {
        if (Logger.DEBUG) {
            Logger.log("InputViewHandler", ReportUtils.startBuilder("notifyInputModeChanged: ")
                                               .append(currentType)
                                               .append(" ")
                                               .append(((DefaultInputModeManager) keyboardSettings).buildLayoutKey())
                                               .append(" mCurrentKeyboard: ")
                                               .append(currentKeyboard)
                                               .append(" mode: ")
                                               .append(((DefaultInputModeManager) keyboardSettings).keyboardFlags)
                                               .append(" land: ")
                                               .append(((DefaultInputModeManager) keyboardSettings).mLandscape)
                                               .toString());
        }
        if (keyboardView == null) {
            return false;
        }
        // A new layout key or new keyboard flags need a new panel, so the view is not touched
        // here. It is updated when the loader calls back into onTypedRequest, and true only means
        // a load was started.
        if (currentType != ((DefaultInputModeManager) keyboardSettings).buildLayoutKey()
                || currentKeyboard != ((DefaultInputModeManager) keyboardSettings).keyboardFlags) {
            currentType = ((DefaultInputModeManager) keyboardSettings).buildLayoutKey();
            currentKeyboard = ((DefaultInputModeManager) keyboardSettings).keyboardFlags;
            lastInputArg = type;
            ((GridDataLoader) ((CandidateController) controller).keyListener)
                .loadSkin(currentKeyboard, currentType, this);
            return true;
        }
        // Same layout as before: the mode event goes straight to the existing view and the swype
        // manager, with false as the last argument, while the load path passes true.
        keyboardView.dispatchInputEvent(resId, keyboardSettings);
        LayoutContainer panel = keyboardView.getLayoutContainer();
        swypeViewManager.handleEvent(keyboardSettings, resId,
                              panel.spacing, panel.getScaledPadding(), false);
        scheduleRefresh();
        return true;
    }

    @Override
    public void onTypedRequest(final int requestId, final int subtype, final boolean success,
            final Object payload, final LayoutMetrics targetData) {
        if (Logger.DEBUG) {
            Logger.log("InputViewHandler", ReportUtils.buildString("onFinish: type: ", subtype, " ")
                                               .append(((DefaultInputModeManager) keyboardSettings).buildLayoutKey())
                                               .append(" keyboard: ")
                                               .append(requestId)
                                               .append(" mode: ")
                                               .append(((DefaultInputModeManager) keyboardSettings).keyboardFlags)
                                               .append(" land: ")
                                               .append(success)
                                               .toString());
        }

        // The boolean argument is compared with the current landscape flag, so a panel loaded for
        // the other orientation is dropped.
        if (success != ((DefaultInputModeManager) keyboardSettings).mLandscape) {
            return;
        }
        // A response whose type or keyboard no longer matches the values recorded when the load
        // began is stale and ignored. This covers the case where the mode changed again while
        // loading.
        if (currentType != subtype || currentKeyboard != requestId) {
            return;
        }
        if (keyboardView == null) {
            return;
        }

        // Binds the loaded panel, then pushes a mode event with 65535 and a command with -1 so the
        // new panel starts from the current state, as the direct path in notifyInputModeChanged
        // would.
        keyboardView.bindPanel((LayoutArea) payload, lastInputArg);
        LayoutContainer panel = keyboardView.getLayoutContainer();
        keyboardView.dispatchInputEvent(65535, keyboardSettings);
        keyboardView.dispatchCommand(-1, null);
        panel.dispatchToListener(keyboardLayout);
        swypeViewManager.handleEvent(keyboardSettings, 65535, panel.spacing,
                              panel.getScaledPadding(), true);
        if (requestId == 0) {
            FightPanelLayout popupParent = keyboardView;
            if (popupParent != null) {
                KeyboardPanel keyboard = popupParent.getKeyboard();
                // subtype packs two four-bit fields. For subtype 0x0001, bits 8–11 give 0 and bits
                // 0–3 give 1, which selects the second grid set below. Only a top field of 0
                // configures anything.
                int v_menu_flag = subtype >> 8 & 15;
                int menu_flag = subtype >> 0 & 15;
                if (keyboard != null && v_menu_flag == 0) {
                    if (menu_flag == 0) {
                        LayoutItem A = keyboard.getGrid(1102, true);
                        LayoutItem B = keyboard.getGrid(1103, true);
                        LayoutItem C = keyboard.getGrid(1104, true);
                        LayoutItem Y = keyboard.getGrid(1107, true);

                        if (A != null && B != null && C != null && Y != null) {
                            // Half the gap between neighbouring keys shifts each anchor into the
                            // gap. If A spans 10–50 and B starts at 60, leftCorrect is (60 − 50) /
                            // 2 = 5, the anchor x is 10 − 5 = 5, and offsetX, the key pitch, is 60
                            // − 10 = 50.
                            int leftCorrect = (B.left - A.getRight()) / 2;
                            int topCorrect = (C.top - A.getBottom()) / 2;

                            int offsetX = B.left - A.left;
                            int offsetY = C.top - A.top;
                            ((InputMethodHandler) inputMethodHandler)
                                .initKeyboardLayout(
                                    A.left - leftCorrect, A.top - topCorrect,
                                    C.left - leftCorrect, C.top - topCorrect,
                                    Y.left - leftCorrect, Y.top - topCorrect, offsetX, offsetY);
                        }
                    } else if (menu_flag == 1) {
                        // Same computation as the first branch, using a different set of four grid
                        // ids. If any of the four grids is missing, initKeyboardLayout is not
                        // called.
                        LayoutItem A2 = keyboard.getGrid(1125, true);
                        LayoutItem B2 = keyboard.getGrid(1126, true);
                        LayoutItem C2 = keyboard.getGrid(1135, true);
                        LayoutItem Y2 = keyboard.getGrid(1144, true);

                        if (A2 != null && B2 != null && C2 != null && Y2 != null) {
                            int leftCorrect2 = (B2.left - A2.getRight()) / 2;
                            int topCorrect2 = (C2.top - A2.getBottom()) / 2;

                            int offsetX2 = B2.left - A2.left;
                            int offsetY2 = C2.top - A2.top;
                            ((InputMethodHandler) inputMethodHandler)
                                .initKeyboardLayout(
                                    A2.left - leftCorrect2, A2.top - topCorrect2,
                                    C2.left - leftCorrect2, C2.top - topCorrect2,
                                    Y2.left - leftCorrect2, Y2.top - topCorrect2, offsetX2, offsetY2);
                        }
                    }
                }
            }
        }

        // For the one device model tested against Build.MODEL, and only when the boolean argument
        // is true, a redraw is also posted on the view.
        if (success) {
            String model = Build.MODEL;
            if (model != null && model.equals("LG-H968")) {
                keyboardView.postInvalidate();
            }
        }

        scheduleRefresh();
    }


    public void onStartInputView() {
        if (Logger.DEBUG) {
            Logger.log("InputViewHandler", ReportUtils.startBuilder("onStartInputView: ")
                                               .append(currentType)
                                               .append(" ")
                                               .append(((DefaultInputModeManager) keyboardSettings).buildLayoutKey())
                                               .append(" mCurrentKeyboard: ")
                                               .append(currentKeyboard)
                                               .append(" mode: ")
                                               .append(((DefaultInputModeManager) keyboardSettings).keyboardFlags)
                                               .append(" land: ")
                                               .append(((DefaultInputModeManager) keyboardSettings).mLandscape)
                                               .toString());
        }
        // Only the first call starts a load. Later calls reuse the recorded layout until
        // notifyInputModeChanged detects a change.
        if (currentType == -1) {
            currentType = ((DefaultInputModeManager) keyboardSettings).buildLayoutKey();
            currentKeyboard = ((DefaultInputModeManager) keyboardSettings).keyboardFlags;
            lastInputArg = -1;
            ((GridDataLoader) ((CandidateController) controller).keyListener)
                .loadSkin(currentKeyboard, currentType, this);
        }
        // keyboardView is not null-checked here, unlike in the other entry points, so it must be
        // set before the input view starts.
        keyboardView.clear();
    }


    public InputViewHandler(ImeKeyHandler mEnv, InputModeManager mKeyboard,
                      ImeCallback mDecoder, TipsHost mTipsListener) {
        controller = mEnv;
        keyboardSettings = mKeyboard;
        inputMethodHandler = mDecoder;
        listener = mTipsListener;
        this.pendingRefresh = false;
    }

    public void flushPendingTouch(MotionEvent motionEvent) {
        if (touchState == 0) {
            return;
        }
        // The state is cleared before dispatching, so a nested call made during dispatch returns
        // early instead of delivering the event twice.
        int prevState = touchState;
        touchState = 0;
        MotionEvent cancelEvent = null;
        // Without an event, a synthetic cancel at (0, 0) stamped with the current uptime is built.
        // Only this self-obtained event is recycled afterwards; a caller's event is left alone.
        if (motionEvent == null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            motionEvent = cancelEvent;
        }
        // State 1 ends the sequence in the grid view, states 2 to 4 pass it to the bridge with
        // that state, and any other value is simply cleared.
        if (prevState != 1) {
            if (prevState == 2 || prevState == 3 || prevState == 4) {
                bridge.dispatchTouchEvent(motionEvent, prevState);
            }
        } else if (keyboardView != null) {
            keyboardView.getGridView().dispatchTouchEvent(motionEvent);
        }
        if (cancelEvent != null) {
            cancelEvent.recycle();
        }
    }

    public final void scheduleRefresh() {
        // Once a refresh message has been handled, pendingRefresh stays true, since nothing in
        // this class resets it. Later calls then return here without posting.
        if (this.pendingRefresh) {
            return;
        }
        if (this.refreshHandler == null) {
            this.refreshHandler = new RefreshHandler(this);
        }
        // Removing any queued message 1 before sending keeps at most one refresh pending, however
        // often this is called.
        this.refreshHandler.removeMessages(1);
        this.refreshHandler.sendEmptyMessage(1);
    }

    /**
     * Runs on the main looper. It holds the owner through a WeakReference, so a queued message
     * does not keep the InputViewHandler alive, and a message arriving after the owner is
     * collected does nothing.
     */
    private static class RefreshHandler extends Handler {
        public WeakReference<InputViewHandler> owner;

        public RefreshHandler(InputViewHandler viewHandler) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(viewHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            final InputViewHandler viewHandler = this.owner.get();
            if (viewHandler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 only sets the flag that scheduleRefresh checks. Any other message
                    // code is ignored.
                    viewHandler.pendingRefresh = true;
                    return;
                default:
                    return;
            }
        }
    }
}
