/*
 * Picks which PopupView handles the keyboard overlay for each input mode event and forwards the
 * event to it. handleEvent records its arguments so refresh() can replay them with force set. It
 * destroys the gesture trail delegate when shuangpin is on or swipe is disabled, prefers that
 * delegate when the mode states allow it, and otherwise falls back to the default
 * SwypePopupController or to none. Switching delegates dismisses the old one and flushes pending
 * touches, and the shared HandwritingView is pointed at whichever delegate is active.
 */
package app.hcr.swype;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import app.balloon.ViewInvalidator;
import app.candidate.view.CandidateController;
import app.dict.model.PreferenceSettings;
import app.handwrite.settings.ImeCallback;
import app.handwriting.trace.HandwritingView;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.InputState;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.input.listener.OnKeyListener;
import app.menu.overlay.PopupView;

public class SwypeViewManager  {

    public Context context;
    public OnKeyListener keyboardStatus;

    public ImeCallback host;
    public OnCompositionListener keyboardModel;
    public OnGestureListener inputController;

    public  PopupView activeDelegate;
    public PopupView swypeDelegate;
    public PopupView defaultDelegate;

    public HandwritingView swypeView;
    public PreferenceSettings settings;
    public ViewInvalidator viewHolder;
    public ViewGroup anchorView;

    public int mode = 0;
    /**
     * When set, the gesture trail delegate is never chosen and the default delegate always handles
     * events.
     */
    public boolean isLocked;
    /**
     * Arguments of the last handleEvent call, replayed by refresh().
     */
    public InputModeManager lastEvent;
    public int lastParam;
    public int lastAction;
    public Rect lastRect;

    /**
     * security must be a CandidateController; the shared view is made once, and both delegates
     * draw through viewHolder.
     */
    public SwypeViewManager(Context context, OnKeyListener keyboardStatus, ImeKeyHandler security,
                     ImeCallback ime, OnCompositionListener ipmView, OnGestureListener mInput, InputState config) {
        settings = ((CandidateController) security).dataHub.userData;

        this.context = context;
        this.host = ime;
        keyboardModel = ipmView;
        inputController = mInput;
        this.keyboardStatus = keyboardStatus;
        swypeView = new HandwritingView(context);
        swypeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swypeView.setTag("hcrswype");
        swypeView.setNightMode(settings.nightMode);

        viewHolder = new ViewInvalidator(swypeView);
        defaultDelegate = new SwypePopupController(context, ime, ipmView, security, config, mInput, viewHolder);
    }


    public boolean handleEvent(InputModeManager event, int param, int action, Rect rect, boolean force) {
        lastEvent = event;
        lastParam = param;
        lastAction = action;
        lastRect = rect;
        PopupView delegate = null;
        if (settings.shuangpin != 0 || !settings.swypeEnabled) {
            if (this.swypeDelegate != null) {
                this.swypeDelegate.destroy();
            }
        }

        // The gesture trail delegate needs shuangpin off, swipe on, mode state 8 at 0, mode state
        // 4 at 0 or 1 and mode state 16 at 0; it is built and attached on first use.
        if (!isLocked && settings.shuangpin == 0 && settings.swypeEnabled) {
            final DefaultInputModeManager lastEvent = (DefaultInputModeManager)event;
            if (lastEvent.getModeState(8) == 0) {
                final int modeState = lastEvent.getModeState(16);
                final int modeState2 = lastEvent.getModeState(4);
                if ((modeState2 == 1 || modeState2 == 0) && (modeState == 0 || modeState == 0)) {
                    if (swypeDelegate == null) {
                        swypeDelegate = new GestureTrailHandler(context, host, keyboardModel, inputController, viewHolder);
                        swypeDelegate.attachTo(anchorView);
                    }
                    delegate = swypeDelegate;
                }
            }
        }

        // Unlocked: with a dialog or popup showing no delegate is used; actions 2 and 3 get the
        // default; actions 1 and 4 get it only when the handwrite key map is non-zero; any other
        // action gets none.
        if (delegate == null) {

            boolean useDefault = true;
            if (!isLocked) {
                if (!((PopupManager) this.keyboardStatus).isDialogShowing() && !((PopupManager) this.keyboardStatus).isPopupShowing()) {
                    if (action != 3 && action != 2) {
                        int swypeActivate = settings.handwriteKeyMapToInt;
                        if (action != 1 && action != 4 || swypeActivate == 0) {
                            useDefault = false;
                        }
                    }
                }
                else {
                    useDefault = false;
                }
            }
            if (useDefault) {
                delegate = this.defaultDelegate;
            }
        }

        // On a change the old delegate is dismissed and pending touches flushed before the new one
        // is shown.
        if (delegate != this.activeDelegate) {
            if (this.activeDelegate != null) {
                this.activeDelegate.dismiss();
            }
            this.activeDelegate = delegate;
            ((ImePopupController)inputController).layoutController.flushPendingTouch(null);
        }

        this.swypeView.setComplexViewDelegate(activeDelegate);
        if(activeDelegate != null)
            activeDelegate.show(event, param, action, rect, force);

        return false;
    }

    /**
     * Forgetting the active delegate makes the next handleEvent treat whatever it picks as a
     * change.
     */
    public void reset() {
        if (activeDelegate != null) {
            activeDelegate.dismiss();
            activeDelegate = null;
        }
    }

    /**
     * Replays the last event with force so the delegate shows again even for an unchanged action;
     * does nothing before the first event.
     */
    public void refresh() {
        if(lastEvent == null)
            return;

        handleEvent(lastEvent, lastParam, lastAction, lastRect, true);
    }
}
