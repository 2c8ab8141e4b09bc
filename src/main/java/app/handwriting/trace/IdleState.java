/*
 * Picks a destination for each finger-down while no sub-state holds the gesture. If the candidate
 * store still has input, the machine moves to Pinyin. A touch above the swype offset goes to a
 * lazily built editor-action sub-state, and a touch inside the mask rectangle goes to an inside
 * sub-state. Any other down moves the machine to PrePinyin. Events with no sub-state that are not
 * a down go straight to the state machine's target. The lifecycle calls forward to the current
 * sub-state and then drop it, so the next down is routed afresh.
 */
package app.handwriting.trace;

import android.view.MotionEvent;

import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.log.Logger;
import app.dict.model.PreferenceSettings;
import app.hcr.swype.SwypePopupController;
import app.ime.composing.state.ComposingState;
import app.ime.manager.InputState;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.menu.overlay.OverlayState;
import app.menu.overlay.TouchController;

/**
 * Routes touches while no composing is in progress. On ACTION_DOWN it either hands the gesture to
 * a sub-state or switches composing state. Once activeState is set, that sub-state gets every
 * event until update(), close() or reset() clears it.
 */
public class IdleState implements TouchController {
    public static final String TAG;
    public OnGestureListener pinyinModel;
    public OverlayState stateMachine;
    public OnCompositionListener candidateLayout;
    public InputState inputContext;
    /**
     * Both sub-states are built on first need and reused for later gestures, and activeState only
     * ever points at one of them or is null.
     */
    public TouchController insideState;
    public TouchController outsideState;
    public TouchController activeState;
    public PreferenceSettings keyboardLayout;

    static {
        TAG = "h";
    }

    /**
     * Sub-states are not built here. stateMachine must be a SwypePopupController and
     * inputContext.config a CandidateController, because the routing code casts them without
     * checks.
     */
    public IdleState(OverlayState stateMachine, OnCompositionListener candidateLayout, OnGestureListener pinyinModel, PreferenceSettings keyboardLayout, InputState inputContext) {
        this.stateMachine = stateMachine;
        this.candidateLayout = candidateLayout;
        this.pinyinModel = pinyinModel;
        this.keyboardLayout = keyboardLayout;
        this.inputContext = inputContext;
        activeState = null;
    }

    @Override
    public void startPinyin() {
        // With no sub-state, starting Pinyin moves the whole machine out of Idle.
        if (activeState != null) {
            activeState.startPinyin();
        } else {
            if (Logger.DEBUG) Logger.log(
                    TAG,
                    "switchState : " + "Idle"
                            + " -> " + "Pinyin" + "(startPinyin)");
            ((SwypePopupController) stateMachine).switchState(ComposingState.Pinyin);
        }
    }

    @Override
    public void endPinyin() {
        // With no sub-state there is nothing to end, so the call is ignored.
        if (activeState != null) {
            activeState.endPinyin();
        }
    }

    @Override
    public void update() {
        if (activeState != null) {
            activeState.update();
            // Clearing after forwarding means the next ACTION_DOWN is routed again instead of
            // sticking to the old sub-state.
            activeState = null;
        }
    }

    @Override
    public void close() {
        if (activeState != null) {
            activeState.close();
            activeState = null;
        }
    }

    @Override
    public void reset() {
        if (activeState != null) {
            activeState.reset();
            activeState = null;
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        /** activeState代管，则将事件交由activeState处理; */
        if (activeState != null) {
            activeState.onTouch(event);
            return;
        }

        /** 按下时根据当前输入和触点位置选择状态 */
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pending input counts only when a skin is present, is a CandidateStore and reports
            // non-empty input. A null skin means there is nothing to commit.
            CacheListener activeSkin = ((CandidateController) inputContext.config).activeSkin;
            boolean should_commit = activeSkin == null ? false : !((CandidateStore) activeSkin).isInputEmpty();
            // Leftover input takes priority over position: the down moves straight to Pinyin and
            // is passed on without touching either sub-state.
            if (should_commit) {
                ((SwypePopupController) stateMachine).switchState(ComposingState.Pinyin);
                ((SwypePopupController) stateMachine).dispatchToTarget(event);
                return;
            }

            // A touch goes outside only while swype is active and it lies above offsetY. For
            // example, with offsetY 100 a down at y 40 is routed here, but one at y 100 is not.
            if (((SwypePopupController) stateMachine).isSwypeActive && y < ((SwypePopupController) stateMachine).offsetY) {
                if (Logger.DEBUG) Logger.log(
                        TAG,
                        "switchState : " + "Idle"
                                + " -> " + "Outside");
                if (outsideState == null) {
                    outsideState = new EditorActionState(stateMachine,
                            candidateLayout, pinyinModel, keyboardLayout, inputContext);
                }
                activeState = outsideState;
                activeState.onTouch(event);
                return;
            }

            // Coordinates are truncated to int for the hit test, so x 12.7 is tested as 12.
            if (((SwypePopupController) stateMachine).maskRect.contains((int) x, (int) y)) {
                if (Logger.DEBUG) Logger.log(
                        TAG,
                        "switchState : " + "Idle"
                                + " -> " + "Inside");
                if (insideState == null) {
                    insideState = new IdleInsideState(stateMachine,
                            candidateLayout, keyboardLayout, inputContext);
                }
                activeState = insideState;
                activeState.onTouch(event);
                return;
            }

            // A down that hits neither area still changes the state to PrePinyin and then falls
            // through to the dispatch below.
            if (Logger.DEBUG) Logger.log(
                    TAG,
                    "switchState : " + "Idle"
                            + " -> " + "PrePinyin(InsideInvalid)");
            ((SwypePopupController) stateMachine).switchState(ComposingState.PrePinyin);
        }

        ((SwypePopupController) stateMachine).dispatchToTarget(event);
    }
}
