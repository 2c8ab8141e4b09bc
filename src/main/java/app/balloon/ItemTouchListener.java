/*
 * Touch handler for timeline candidate balloons. When a finger lifts, it puts the balloon into
 * compact mode, then forwards every event to the balloon's own touch handling.
 */
package app.balloon;

import android.view.MotionEvent;

import ui.layout.TouchListener;
import widget.grid.LayoutItem;

public class ItemTouchListener implements TouchListener {
        /**
         * The adapter argument is not kept.
         */
        public ItemTouchListener(TimelineView.NodeAdapter adapter) {}

        @Override
        public boolean onTouch(LayoutItem item, MotionEvent event) {
               final BalloonView view = (BalloonView) item;
               if(event.getAction() == MotionEvent.ACTION_UP) {
                   view.setCompact(true);
               }

               return view.onTouch(view, event);
        }
    }
