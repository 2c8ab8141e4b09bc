/*
 * Shows candidate words as a horizontal pager of balloons, filled from the CandidateStore that the
 * controller exposes as activeSkin. Binding with flag 4 swaps in that entry and notifies the
 * adapter. The adapter then reuses or builds a BalloonView per index, sets its text and a type-5
 * selection action, and marks the selected index as compact. Each item's width is measured from
 * its text drawable plus insets. After every layout pass the pager scrolls to the page of the
 * selected candidate.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;

import app.common.UiUtils;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ui.base.MutablePair;
import app.ui.grid.touch.Dimens;
import ui.layout.LayoutHelper;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import widget.grid.SpacedPager;

public class HeaderView extends SpacedPager<HeaderView.HeaderAdapter> {
    public HeaderView(Context context) {
        super(context);
        setAdapter(new HeaderAdapter());

        // The single value 4 matches the flag that onBind reacts to.
        location = new int[] {4};
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // Scroll with cursor
        if(adapter.entry != null) {
            final int index = ((CandidateStore) adapter.entry).state.selectedIndex;
            // A negative selectedIndex is skipped, so the pager keeps its current position instead
            // of scrolling.
            if(index >= 0) {
                scrollToPage(index);
            }
        }
    }

    @Override public void onBind(int mask, Object extend) {
        if(UiUtils.hasFlag(mask, 4)) {
            // The entry is re-read from the controller on every bind with flag 4, and
            // notifyChanged tells adapter observers that the count and items may differ.
            adapter.entry = ((CandidateController) layoutListener.cache).activeSkin;
            adapter.notifyChanged();
        }
    }

    @Override public void onBoundsChanged(int left, int top, int right, int bottom) {
        // Relayout
        requestLayout();

        // Update scroll range and fling velocity
        maxScroll = getContentWidth();
        // The fling speed is capped at the shared minimum size from Dimens rather than at a
        // view-specific value.
        maxFlingVelocity = Dimens.getInstance(context).minSize;
    }

    @Override public void onDetached() {
        super.onDetached();
        // Clearing the scroll on detach stops a later attach from starting at a stale offset.
        resetScroll();
    }

    protected class HeaderAdapter extends LayoutHelper {
        public CacheListener entry;

        public HeaderAdapter() {

        }

        /**
         * For example, a drawable with intrinsic width 40 and insets 6 left and 6 right gives a
         * measured width of 52. Height is passed as 0.
         */
        @Override public void onViewAttached(int index, LayoutItem view, int left, int top) {
            final BalloonView item = (BalloonView) view;
            final TintableDrawable face = item.getFirstItem().second;
            // Measured width: drawable width plus horizontal insets
            int width = face.getIntrinsicWidth() + inset.left + inset.right;
            item.setMeasuredSize(width, 0);
        }

        /**
         * A recycled view keeps its drawable, action slot 0 and touch listener, so only the text,
         * action fields and compact state are refreshed below. A new view gets all of them built
         * once.
         */
        @Override public LayoutItem obtainView(int index, LayoutItem view, ContainerView parent) {
            BalloonView popup;
            if(view != null) {
                popup = (BalloonView) view;
            } else {
                popup = new BalloonView(context);

                popup.setBackground(overlay);

                // Construct and insert
                final TextDrawable item = new TextDrawable(null);
                // The new drawable copies its text settings from scaleHelper.
                item.copyFrom(scaleHelper, true);

                popup.addItem(new MutablePair<Rect, TintableDrawable>(new Rect(), item));
                popup.putAction(0, new BalloonMessage());
                popup.touchListener = new FooterTouchListener(this);
            }

            final CandidateStore entry = (CandidateStore) this.entry;

            final PlainTextDrawable item = (PlainTextDrawable) popup.getItem(0).second;
            item.setTextSize(scaleHelper.getTextSize());
            // The text comes from the store's combination word at this adapter index.
            item.setText(entry.getCombinationWord(index));

            // Selection
            final BalloonMessage action = popup.getAction(0);
            // Type 5 with offset set to the index ties a tap on this balloon to that candidate
            // position.
            action.type = 5;
            action.offset = index;

            // Both branches are needed because a recycled view may still carry the compact state
            // from the index it showed before.
            if(entry.state.selectedIndex == index) {
                popup.setCompact(true);
            } else {
                popup.setCompact(false);
            }
            return popup;
        }

        @Override public int getCount() {
            final CacheListener entry = this.entry;
            // With no entry the pager shows nothing. Otherwise the count is the store's
            // candidateCount.
            return entry == null ? 0 : ((CandidateStore) entry).state.candidateCount;
        }


        @Override public void layoutChild(int index, LayoutItem view, int left, int top, int right, int bottom) {
            final BalloonView item = (BalloonView) view;
            item.setBounds(left, top, right, bottom);
            // The drawable sits inside the item bounds, shrunk by the insets. For example, bounds
            // 0,0,52,30 with insets 6,4,6,4 give 6,4,46,26.
            item.getItem(0).first.set(left + inset.left, top + inset.top, right - inset.right, bottom - inset.bottom);
        }
    }
}
