/*
 * Touch handler for header candidate balloons. When a finger lifts (ACTION_UP), it puts the
 * touched balloon into compact mode, then passes every event to the balloon's own touch handling
 * and returns its result.
 */
package app.balloon;

import android.view.MotionEvent;

import ui.layout.TouchListener;
import widget.grid.LayoutItem;

public class FooterTouchListener implements TouchListener {
        /**
         * The adapter argument is accepted but not stored or used.
         */
        public FooterTouchListener(HeaderView.HeaderAdapter adapter) {}

        /**
         * @param item Result view
         * @param event Event
         * @return True if consumed
         */
        @Override
        public boolean onTouch(LayoutItem item, MotionEvent event) {
            final BalloonView view = (BalloonView) item;
            if(event.getAction() == MotionEvent.ACTION_UP) {
                view.setCompact(true);
            }

            return view.onTouch(view, event);
        }
    }
