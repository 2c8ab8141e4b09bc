package app.menu.overlay;

import android.view.MotionEvent;

/**
 * Base of the touch states: every callback does nothing unless a state overrides it.
 */
public abstract class BaseInputState implements TouchController {
    @Override
    public void close() {
    }

    @Override
    public void endPinyin() {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void startPinyin() {
    }

    @Override
    public void update() {
    }

    public void finish() {
    }
}
