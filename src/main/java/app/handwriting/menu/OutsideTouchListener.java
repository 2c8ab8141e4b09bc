/*
 * Turns every touch event on its view into a notifyCustomPhraseClick call and returns true,
 * consuming the event so the view's own touch handling does not run.
 */
package app.handwriting.menu;

import android.view.MotionEvent;
import android.view.View;

public class OutsideTouchListener implements View.OnTouchListener {

    public final CustomPhraseMenu listener;

    public OutsideTouchListener(CustomPhraseMenu l) {
        this.listener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.listener.notifyCustomPhraseClick();
        return true;
    }
}
