/*
 * Shows a horizontally paged popup of candidates taken from a CandidateStore. onBind points the
 * item adapter at the controller's active store, signals the adapter's change listener and
 * requests any missing icons, which come back through onTypedEvent. The adapter builds BalloonView
 * items with a fitted text label and an optional end icon. It sizes each item in onViewAttached
 * and places the label and icon in layoutChild, and showing the last item asks the store for more
 * candidates. Touches are reported to the focus listener with the item's position, and the pressed
 * item is held sticky from down until up or cancel.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;

import com.valsaro.inputmethod.R;

import app.cache.api2.CacheListener;
import app.cache.api2.CandidateItem;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.candidate.view.GridDataLoader;
import app.common.util.CommonUtils;
import app.dict.ImeUtils;
import app.dict.model.PreferenceSettings;
import app.drawable.FitTextDrawable;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.handwrite.settings.InputMethodHandler;
import app.menu.overlay.SelectionHost;
import app.menu.overlay.StateListener;
import app.menu.overlay.ValueRange;
import app.ui.base.MutablePair;
import app.ui.util.UiUtils;
import app.userdata.remote.IdLoadCallback;
import app.log.Logger;
import ui.layout.ChangeListener;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutMarker;
import ui.layout.LayoutTag;
import ui.layout.TouchListener;
import widget.grid.ConcatAdapter;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import widget.grid.MultiExtendIrregularPager;

/**
 * One object serves as the pager, the selection and value-range host, the touch listener of every
 * item and the icon-load callback; several host queries answer with fixed values.
 */
public class PopupMenuView extends MultiExtendIrregularPager implements StateListener, SelectionHost, ValueRange,
        TouchListener, IdLoadCallback {
    public static final String TAG = "b";

    /**
     * Both icons stay null until onTypedEvent delivers them, and onBind requests only the ones
     * still null.
     */
    public TintableDrawable startIcon, endIcon;
    /**
     * Set through setListener; touches cast it to InputMethodHandler, so a non-null value must be
     * one.
     */
    public LayoutMarker focusListener;
    // item that currently shows the pressed state
    public BalloonView pressedView;
    /**
     * Passed as minSize to each label's FitTextDrawable; it is 80% of the candidate text size, so
     * 20 px text gives 16.
     */
    public float maxWidth;

    public PopupMenuView(Context context) {
        super(context);

        // The adapter starts without a data source and reports zero items until onBind supplies
        // one.
        setGridAdapter(new ItemAdapter());

        location = new int[]{1};
        maxWidth = CommonUtils.getCandidateTextSize(context) * 0.8f;
    }

    @Override
    public void onBind(int type, Object data) {
        // Binding happens only when the type carries flag 1; any other call leaves the view
        // untouched.
        if (app.common.UiUtils.hasFlag(type, 1)) {
            // The layout listener's cache must be a CandidateController, and its activeSkin must
            // also be a CandidateStore, as the count cast below requires.
            CandidateController presenter = (CandidateController) layoutListener.cache;
            CacheListener item = presenter.activeSkin;
            ItemAdapter adapter = (ItemAdapter) adapterHolder.delegate;
            adapter.dataSource = item;
            int count = ((CandidateStore) adapter.dataSource).getCandidateCount();
            Logger.log(TAG, "count: " + count);
            ChangeListener listener = adapter.changeListener;
            // let the grid pick up the new candidates
            if (listener != null) {
                listener.onChanged();
            }

            // request the icons that have not been loaded yet
            GridDataLoader hub = (GridDataLoader) presenter.keyListener;
            // Icons are requested only while still null, so each is fetched once; onTypedEvent
            // stores the result under the same ids.
            if (startIcon == null) {
                hub.loadWidget(2002, this);
            }
            if (endIcon == null) {
                hub.loadWidget(2001, this);
            }
        }
    }


    @Override
    public void setIndex(int direction) {
        // Direction 1 moves one page back and 3 one page forward, passing true to goToPage, each
        // only when the pager allows it; any other value is ignored. On page 2, direction 1 goes
        // to page 1.
        if (direction == 1) {
            if (canGoPrevious()) {
                goToPage(currentPage - 1, true);
            }
        } else if (direction == 3) {
            if (canGoNext()) {
                goToPage(currentPage + 1, true);
            }
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {

        // Any bounds change only requests a new layout; the coordinates are not read.
        requestLayout();
    }

    @Override
    public boolean isPositionSelectable(int index) {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getMaxValue() {
        return firstIndex;
    }

    @Override
    public int getCurrentValue() {
        return childCount;
    }

    @Override
    public void onTypedEvent(int dynamicType, boolean batch, Object data) {
        // The cast runs before the switch, so data must be a TintableDrawable whatever the id; ids
        // other than 2002 and 2001 are stored nowhere.
        TintableDrawable icon = (TintableDrawable) data;
        switch (dynamicType) {
            case 2002:
                startIcon = icon;
                break;

            case 2001:
                endIcon = icon;
                break;
        }
    }

    @Override
    public boolean onTouch(LayoutItem layoutItem, MotionEvent motionEvent) {
        // Only items built in obtainView get this listener, and their tag holds the candidate
        // position as an Integer.
        BalloonView view = (BalloonView) layoutItem;
        int index = (Integer) view.tag;
        int action = motionEvent.getAction();
        switch (action) {
            // Down reports the touched position to the focus listener; up and cancel report
            // position 0 instead, and move reports nothing.
            case MotionEvent.ACTION_DOWN:
                LayoutMarker listener = focusListener;
                if (listener != null) {
                    ((InputMethodHandler) listener).focusCandidate(this, layoutItem, index);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener = focusListener;
                if (listener != null) {
                    ((InputMethodHandler) listener).focusCandidate(this, layoutItem, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The item's own onTouch result is returned, after the focus listener has been told.
        return view.onTouch(layoutItem, motionEvent);
    }

    @Override
    public void setCallback(LayoutTag listener) {
        // After the listener is stored, both shadow states are applied again with their current
        // values and true as the second argument.
        stateListener = listener;
        setStartShadowVisible(startShadowVisible, true);
        setEndShadowVisible(endShadowVisible, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass handles the event first, and its result is returned unchanged on every
        // path; the rest only toggles the sticky state.
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getAction();
        boolean pressed = true;
        BalloonView view;
        // Down makes the touch target sticky and remembers it if it is a BalloonView. Up or cancel
        // unsticks the remembered view but leaves pressedView set. Other actions change nothing.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return handled;
            }
            view = pressedView;
            if (view == null) {
                return handled;
            }
            pressed = false;
        } else {
            LayoutItem item = touchTarget;
            if (item == null || !(item instanceof BalloonView)) {
                return handled;
            }
            view = (BalloonView) item;
            pressedView = view;
        }
        view.setSticky(pressed);
        return handled;
    }

    @Override
    public void setListener(LayoutMarker listener) {
        focusListener = listener;
    }

    @Override
    public void onChildRemoved(LayoutItem layoutItem) {
        // Only a removed item that is the pressed one is unstuck and forgotten, so pressedView is
        // not left pointing at a removed child.
        BalloonView view = pressedView;
        if (view == layoutItem) {
            view.setSticky(false);
            pressedView = null;
        }
    }

    @Override
    public void resetScroll() {
        // The pager's scroll state is reset first, then the pressed key is released and forgotten.
        super.resetScroll();
        if (pressedView != null) {
            pressedView.setSticky(false);
        }
        pressedView = null;
    }


    /**
     * Reads candidates from a data source that must be a CandidateStore. obtainView builds and
     * fills the items, onViewAttached gives their widths, and layoutChild places the label and end
     * icon inside them.
     */
    protected class ItemAdapter extends FixedLayoutHelper {
        public CacheListener dataSource;

        public ItemAdapter() {}

        @Override
        public LayoutItem layoutSingle(LayoutItem view) {
            if (view == null) {
                // A new single item is a plain LayoutItem with the shared overlay background and
                // no touch listener; a passed-in view is returned as it is.
                view = new LayoutItem(PopupMenuView.this.context);
                view.touchListener = null;
                view.setBackground(PopupMenuView.this.overlay);
            }
            return view;
        }


        @Override
        public int getCount() {
            // A null data source gives zero items, which is the state before the first onBind.
            CacheListener item = dataSource;
            if (item != null) {
                return ((CandidateStore) item).getCandidateCount();
            } else {
                return 0;
            }
        }

        @Override
        public int getSpanIndex(int position) {
            CacheListener item = dataSource;
            ((CandidateStore) item).getCandidateWord(position);
            // Always reports span index 0.
            return 0;
        }

        @Override
        public LayoutItem obtainView(int position, LayoutItem recyclable, ContainerView parent) {
            int currentCount = PopupMenuView.this.itemCount;
            // reaching the last item asks the store for more candidates
            if (position == currentCount - 1) {
                CandidateStore dataSource = (CandidateStore) this.dataSource;
                // Counts grow only if the store reports more and its count now exceeds the old
                // one. At itemCount 20, showing position 19 with a store that now holds 30 raises
                // both itemCount and adapterHolder.count to 30.
                boolean canLoadMore = dataSource.loadMoreCandidates(currentCount);
                int newCount = dataSource.getCandidateCount();
                if (canLoadMore && newCount > currentCount) {
                    PopupMenuView adapterView = PopupMenuView.this;
                    if (adapterView.itemCount < newCount) {
                        adapterView.itemCount = newCount;
                        ConcatAdapter adapter = adapterView.adapterHolder;
                        if (adapter.count < newCount) {
                            adapter.count = newCount;
                        } else {
                            throw new IllegalArgumentException("the new item count is less than before, " +
                                    "before: " + adapter.count + ", new: " + newCount);
                        }
                    } else {
                        throw new IllegalArgumentException("the new item count is less than before, " +
                                "before: " + adapterView.itemCount + ", new: " + newCount);
                    }
                }
            }
            ((CandidateStore) dataSource).getCandidateWord(position);


            TextDrawable textDrawable;
            BalloonView item;

            // create drawable
            if (recyclable != null) {
                // A recycled view is a BalloonView built below, so its first item is the label
                // TextDrawable.
                item = (BalloonView) recyclable;
                textDrawable = (TextDrawable) item.getItem(0).second;
            } else {
                // A new item is not focusable, uses the overlay background, holds one label
                // drawable and gets two action slots.
                item = new BalloonView(PopupMenuView.this.context);
                item.index = 12;
                item.setFocusable(false);
                item.setBackground(PopupMenuView.this.overlay);

                // label drawable, ellipsized with "..."
                float maxSize = PopupMenuView.this.maxWidth;
                FitTextDrawable drawable = new FitTextDrawable();
                // The label shrinks toward maxWidth, ends with "..." when cut, and uses the DIP_2
                // dimension as line spacing.
                drawable.minSize = maxSize;
                drawable.ellipsizeEnd = true;
                drawable.ellipsis = "...";

                int gap = (int) PopupMenuView.this.context.getResources().getDimension(R.dimen.DIP_2);
                drawable.lineSpacing = gap;
                textDrawable = new TextDrawable(drawable);
                // Text settings come from the view's scaleHelper before the label is centered
                // horizontally.
                textDrawable.copyFrom(PopupMenuView.this.scaleHelper, true);
                textDrawable.setAlign(Gravity.CENTER_HORIZONTAL);
                // The Rect starts empty; layoutChild fills it with the label bounds.
                MutablePair<Rect, TintableDrawable> spec = new MutablePair<Rect, TintableDrawable>(new Rect(), textDrawable);

                item.addItem(spec);
                // Action slots 0 and 1 are created once here and refilled on every bind below.
                item.putAction(0, new BalloonMessage());
                item.putAction(1, new BalloonMessage());
            }

            // text
            CandidateController presenter = (CandidateController) PopupMenuView.this.layoutListener.cache;
            PreferenceSettings settings = presenter.dataHub.userData;

            float originalSize = PopupMenuView.this.scaleHelper.getTextSize();
            // The size is recomputed on every bind from the base size and the user's percentage,
            // so base 40 px at ratio 75 gives 30 px.
            textDrawable.setTextSize(originalSize * settings.candidateTextSizeRatio / 100f);

            PlainTextDrawable basicDrawable = textDrawable.delegate;
            // The fit settings live on the delegate when there is one, otherwise on the
            // TextDrawable itself, which then must be a FitTextDrawable for the cast.
            basicDrawable = (basicDrawable != null ? basicDrawable : textDrawable);
            FitTextDrawable fillDrawable = (FitTextDrawable) basicDrawable;
            // the first item may use two lines, the others one
            if (position == 0) {
                fillDrawable.maxLines = 2;
            } else {
                fillDrawable.maxLines = 1;
            }
            CandidateItem candidate = ((CandidateStore) dataSource).getCandidateWord(position);
            textDrawable.setText(candidate.getText());

            int flags = candidate.getWeight();
            // The end icon is set only when ImeUtils.isFlagSet holds for the candidate's weight,
            // and it is null while endIcon has not arrived yet.
            item.setEndIcon(ImeUtils.isFlagSet(flags) ? PopupMenuView.this.endIcon : null);

            // handler
            if (ImeUtils.isMaskedFlag(flags)) {
                BalloonMessage message = item.getAction(0);
                message.type = 3;
                message.value = -1110;

                // the second action is cleared
                message = item.getAction(1);
                message.reset();
            } else {
                BalloonMessage action = item.getAction(0);
                action.type = 4;
                action.offset = position;

                action = item.getAction(1);
                action.type = 10;
                action.offset = position;
            }

            // onTouch reads this tag back as the index, and this view becomes the item's touch
            // listener.
            item.tag = position;
            item.touchListener = PopupMenuView.this;
            return item;
        }

        @Override
        public void onViewAttached(int position, LayoutItem view, int width, int height) {
            // Width is left padding plus label width plus the larger of icon width and right
            // padding. Padding 8 and 6, a label of 100 and an icon of 24 give 132; height is left
            // as 0.
            BalloonView item = (BalloonView) view;
            Drawable textDrawable = item.getItem(0).second;
            Drawable imageDrawable = item.getEndIconDrawable();

            Rect rect = PopupMenuView.this.padding;
            int labelWidth = rect.left + textDrawable.getIntrinsicWidth();
            int imageWidth = imageDrawable != null ? imageDrawable.getIntrinsicWidth() : 0;
            width = labelWidth + Math.max(imageWidth, PopupMenuView.this.padding.right);
            item.setMeasuredSize(width, 0);
        }

        @Override
        public void layoutChild(int position, LayoutItem view, int spanIndex, int top, int right, int bottom) {
            BalloonView item = (BalloonView) view;

            // spanIndex is used as the item's left edge.
            item.setBounds(spanIndex, top, right, bottom);

            Rect rect = PopupMenuView.this.padding;
            // The label runs from the padded left to the smaller of its natural end and the right
            // edge minus the icon or right padding. With spanIndex 0, left padding 8, a label of
            // 100, right 132 and an icon of 24, it ends at min(108, 108) = 108.
            int left = spanIndex + rect.left;
            int top0 = top + PopupMenuView.this.padding.top;
            int bottom0 = bottom - PopupMenuView.this.padding.bottom;
            Drawable imageDrawable = item.getEndIconDrawable();
            int imageWidth = imageDrawable != null ? imageDrawable.getIntrinsicWidth() : 0;
            int maxWidth = right - Math.max(imageWidth, PopupMenuView.this.padding.right);
            ((CandidateStore) dataSource).getCandidateWord(position);
            MutablePair<Rect, TintableDrawable> textImage = item.getItem(0);
            int labelWidth = Math.min(textImage.second.getIntrinsicWidth() + left, maxWidth);
            textImage.first.set(left, top0, labelWidth, bottom0);

            // end icon right after the label
            if (imageDrawable != null) {
                // The icon spans from the label's end for its own width, and from the padded top
                // for its own height, so with the figures above it covers 108 to 132. Bounds are
                // refreshed only when the item holds an end icon pair.
                int imageWidth0 = labelWidth + imageWidth;
                bottom0 = top0 + imageDrawable.getIntrinsicHeight();
                MutablePair<Rect, TintableDrawable> endIcon = item.endIcon;
                if (endIcon != null) {
                    endIcon.first.set(labelWidth, top0, imageWidth0, bottom0);
                    item.invalidateBounds();
                }
            }
        }

        @Override
        public void onLayoutStart(LayoutItem view, int widthSpec, int heightSpec) {
            // Measuring gives 0 by 0 whatever the specs.
            view.setMeasuredSize(0, 0);
        }

        @Override
        public void onLayoutAt(LayoutItem view, int left, int top, int right, int bottom) {
            // The view takes the given bounds directly.
            view.setBounds(left, top, right, bottom);
        }

        @Override
        public int getSpanCount() {
            // The span count is fixed at 2.
            return 2;
        }

    }
}
