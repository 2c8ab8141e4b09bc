/*
 * Buffers the touch events of a stroke and decides whether they go to handwriting recognition or
 * end the gesture. Each event is copied into events. A second DOWN, or a MOVE path longer than
 * threshold, replays the buffer through the overlay's dispatchMotion and switches to the Hcr
 * state. A first DOWN in a narrow strip near the bottom-right corner of a matching editor sends
 * the editor's send action instead. UP or CANCEL arms a 300 ms timeout on the handler, which any
 * later DOWN removes; if the timeout fires, the state resets and returns to Idle.
 */
package app.handwriting.trace;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.common.UiUtils;
import app.dict.model.PreferenceSettings;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.SwypePopupController;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnGestureListener;
import app.ime.composing.state.ComposingState;
import app.menu.overlay.BaseInputState;
import app.menu.overlay.OverlayState;
import app.ime.manager.ImeManager;
import app.ime.manager.InputState;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EditorActionState extends BaseInputState {
    public OnCompositionListener compositionListener;
    public Handler handler;
    public OverlayState overlay;
    public OnGestureListener gestureListener;
    /**
     * Number of DOWN events since the last reset; a value above one means a second touch began
     * before the timeout, and that triggers recognition.
     */
    public int downCount;
    /**
     * Copies obtained with MotionEvent.obtain; this state owns them and must recycle each one,
     * through commitHcr or reset.
     */
    public ArrayList<MotionEvent> events;
    public PreferenceSettings settings;
    public PointF lastPoint;
    /**
     * Path length summed over MOVE events since the last reset, compared against threshold.
     */
    public float distance;
    public float threshold;
    /**
     * Editor package name read from a string resource; the send shortcut applies only when the
     * focused editor's package equals it.
     */
    public String mmPackageName;
    public InputState inputState;

    public EditorActionState(OverlayState overlayState, OnCompositionListener onCompositionListener, OnGestureListener onGestureListener, PreferenceSettings preferenceSettings, InputState inputState) {
        this.overlay = overlayState;
        this.gestureListener = onGestureListener;
        this.compositionListener = onCompositionListener;
        this.settings = preferenceSettings;
        this.inputState = inputState;
        this.downCount = 0;
        this.events = new ArrayList<>();
        this.lastPoint = new PointF();
        this.distance = 0.0f;
        this.threshold = (float) this.settings.writeRadius;
        this.mmPackageName = ((SwypePopupController) overlayState).context.getString(R.string.setting_tencent_mm_package);
        this.handler = new TimeoutHandler(this);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Every event is copied first because the buffer is replayed later; pointer actions, whose
        // getAction value carries extra bits, match no case and are only buffered.
        this.events.add(MotionEvent.obtain(motionEvent));
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Removing the pending timeout keeps a quick follow-up tap inside this state
                // instead of letting it fall back to Idle.
                this.handler.removeMessages(0);
                this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                this.downCount++;
                // A second DOWN breaks out of the switch into commitHcr below, handing the whole
                // buffer, both strokes included, to recognition.
                if (this.downCount > 1) {
                    break;
                }
                this.threshold = this.settings.writeRadius;
                boolean performed = false;
                EditorInfo info = ((ImeManager) ((ImePopupController) this.gestureListener).inputConnection).getCurrentEditorInfo();
                InputConnection connection = ((ImeManager) this.inputState.listener).getCurrentInputConnection();
                boolean noText;
                if (connection != null) {
                    CharSequence textBeforeCursor = connection.getTextBeforeCursor(1, 0);
                    CharSequence textAfterCursor = connection.getTextAfterCursor(1, 0);
                    // The cursor counts as having text if at least one character exists on either
                    // side; a null connection counts as empty, which disables the shortcut.
                    noText = (textBeforeCursor == null || textBeforeCursor.length() == 0)
                            && (textAfterCursor == null || textAfterCursor.length() == 0);
                } else {
                    noText = true;
                }
                // A first tap near the bottom-right corner performs the send action in the matching app.
                if (!noText && info != null && this.mmPackageName.equals(info.packageName) && TextUtils.isEmpty(info.hintText)
                        && (info.imeOptions & 3) != 3) {
                    // Reached only with text present, a matching package, an empty hint and the
                    // low two bits of imeOptions not both set. The hit box is the rightmost 14% of
                    // the screen and a band measured up from the window bottom: for a 1080 px
                    // screen and 150 px keys, x must exceed 928.8 and the distance from the bottom
                    // must lie strictly between 150 and 192.
                    int screenWidth = UiUtils.getScreenWidth(((SwypePopupController) this.overlay).context);
                    int keyHeight = ((ImePopupController) this.compositionListener).getKeyHeight();
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    int fromBottom = ((SwypePopupController) this.overlay).windowRect.height() - y;
                    if (x > screenWidth * 0.86F && fromBottom > keyHeight && fromBottom < keyHeight * 1.28F) {
                        InputConnection actionConnection = ((ImeManager) ((ImePopupController) this.gestureListener).inputConnection).getCurrentInputConnection();
                        if (actionConnection != null) {
                            performed = actionConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        }
                    }
                }
                // Only a performed send consumes the tap: settings and buffer are reset and the
                // state goes back to Idle; otherwise the DOWN stays buffered and the method
                // returns without committing.
                if (performed) {
                    ((ImePopupController) this.gestureListener).settings.reset();
                    reset();
                    ((SwypePopupController) this.overlay).switchState(ComposingState.Idle);
                }
                return;
            }
            case MotionEvent.ACTION_UP:
                // UP does not commit; it opens the 300 ms window in which another DOWN counts as a
                // second stroke.
                this.handler.sendEmptyMessageDelayed(0, 300L);
                return;
            case MotionEvent.ACTION_MOVE:
                float current = this.distance;
                double pow = Math.pow(motionEvent.getX() - this.lastPoint.x, 2.0);
                // Adds the straight-line distance from the previous point; a move from (10,10) to
                // (13,14) adds 5.
                this.distance = current + (float) Math.sqrt(Math.pow(motionEvent.getY() - this.lastPoint.y, 2.0) + pow);
                this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                // Once the summed path exceeds threshold, control falls out of the switch into
                // commitHcr.
                if (!(this.distance > this.threshold)) {
                    return;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.handler.sendEmptyMessageDelayed(0, 300L);
                return;
            default:
                return;
        }
        commitHcr();
    }

    /**
     * Drops the timeout, recycles and clears the buffered events and zeros the counters; threshold
     * and lastPoint keep their values and are refreshed on the next DOWN.
     */
    public final void reset() {
        this.handler.removeMessages(0);
        IdleInsideState.recycleAll(this.events);
        this.distance = 0.0f;
        this.downCount = 0;
    }

    /**
     * Replays the buffer in order to the overlay's handwriting input, recycling each copy right
     * after it is dispatched.
     */
    public final void commitHcr() {
        for (MotionEvent next : this.events) {
            ((SwypePopupController) this.overlay).dispatchMotion(next);
            next.recycle();
        }
        // Clearing before reset matters: reset recycles whatever is left in events, and these
        // copies were already recycled.
        this.events.clear();
        reset();
        ((SwypePopupController) this.overlay).switchState(ComposingState.Hcr);
    }

    @Override
    public void close() {
        reset();
    }

    @Override
    public void finish() {
        reset();
    }

    /**
     * Holds the state only weakly so a delayed message does not keep it reachable; a message that
     * arrives after the state is collected is ignored.
     */
    private static class TimeoutHandler extends Handler {
        public WeakReference<EditorActionState> viewRef;

        public TimeoutHandler(EditorActionState editorActionState) {
            this.viewRef = new WeakReference<>(editorActionState);
        }

        @Override
        public void handleMessage(Message message) {
            EditorActionState editorActionState = this.viewRef.get();
            // Message 0 is the 300 ms timeout: the gesture ended without a second stroke, so the
            // buffer is dropped, the state returns to Idle, the controller's settings are reset
            // and popup 7 is hidden.
            if (editorActionState != null && message.what == 0) {
                editorActionState.reset();
                ((SwypePopupController) editorActionState.overlay).switchState(ComposingState.Idle);
                ImePopupController popupController = (ImePopupController) editorActionState.gestureListener;
                popupController.settings.reset();
                popupController.dialogManager.hidePopup(7);
            }
        }
    }
}
