/*
 * A paged strip of BalloonView cells, one per SymbolTable, where the cell whose table mode matches
 * the current value is shown compact. A bind with flag 8 reads that mode through the ConfigSetter.
 * With no list yet, it asks the setter to load one through a CarouselLoadCallback; otherwise it
 * updates selectedIndex and re-marks the visible children. The adapter labels each cell with its
 * table name and gives it a BalloonMessage carrying the table's mode.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import app.candidate.view.CandidateController;
import app.candidate.view.ConfigSetter;
import app.dict.model.LorbeNexLoader;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeResultHandler;
import app.symbol.SymbolTable;
import app.ui.base.MutablePair;
import app.ui.grid.touch.Dimens;
import app.common.UiUtils;
import ui.layout.LayoutHelper;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import widget.grid.SpacedPager;

import java.util.ArrayList;

public class CarouselLayout extends SpacedPager<CarouselLayout.CarouselAdapter>{
    /**
     * Null until a CarouselLoadCallback delivers a list, and again after onDetached; while it is
     * null, onBind requests a load instead of reselecting.
     */
    public ArrayList<SymbolTable> items;
    /**
     * Position in items of the table whose mode matched the last value read; 0 when nothing
     * matched (see indexOfItem).
     */
    public int selectedIndex;
    public CarouselLayout(Context context) {
        super(context);
        setAdapter(new CarouselAdapter());
        location = new int[]{8};
    }
    @Override
    public void onBind(int type, Object data) {
        if (!UiUtils.hasFlag(type, 8)) return;

        // The controller's touchListener is later cast to ConfigSetter; when it is null the bind
        // ends with no load and no reselection.
        ImeResultHandler listener = ((CandidateController) layoutListener.cache).touchListener;
        if (listener == null) {
            return;
        }
        ConfigSetter setter = (ConfigSetter) listener;
        // 获取当前键盘输入的类型
        int mode = ((LorbeNexLoader) setter.state.dataHub.getLorbeNexLoader()).maxCount;

        // 加载数据
        if (items == null) {
            // The callback, not this method, fills items and selectedIndex, carrying the mode read
            // above so it can pick the matching table.
            setter.setDataList(new CarouselLoadCallback(this, mode));
        } else {
            int newIndex = indexOfItem(mode);
            if (selectedIndex != newIndex) {
                selectedIndex = newIndex;
                // 刷新新界面。
                int i = 0, N = childCount;
                for (; i < N; i++) {
                    BalloonView balloonView = (BalloonView) getChildAt(i);
                    // Child i is taken to show adapter position firstIndex + i; e.g. with
                    // firstIndex 4 and selectedIndex 6, only child 2 is set compact and every
                    // other visible child is cleared.
                    if (firstIndex + i == selectedIndex) {
                        balloonView.setCompact(true);
                    } else {
                        balloonView.setCompact(false);
                    }
                }
            }
        }
    }

    @Override
    public void onBoundsChanged(int l, int t, int r, int b) {
        requestLayout();
        maxScroll = getContentWidth();
        maxFlingVelocity = Dimens.getInstance(context).minSize;
    }

    /**
     * Scans in order for the first non-null table whose mode equals kbdType; a match at 0 and no
     * match both give 0, e.g. modes [2, 5] with 7 returns 0. items must be non-null.
     */
    public final int indexOfItem(int kbdType) {
        int i = 0, N = items.size();
        for (; i < N; i++) {
            if (items.get(i) == null) continue;
            if (items.get(i).mode == kbdType) {
                return i;
            }
        }
        return 0;
    }
    protected class CarouselAdapter extends LayoutHelper {
        public ArrayList<SymbolTable> items;

        public CarouselAdapter() {
        }

        @Override
        public LayoutItem obtainView(int position,
                                     LayoutItem existingGrid, ContainerView parentView) {
            BalloonView baseGrid;
            PlainTextDrawable textSource;
            // A recycled cell already holds its text item and action; only a new cell gets the
            // overlay background, a TextDrawable copied from scaleHelper and a BalloonMessage at
            // slot 0.
            if (existingGrid != null) {
                baseGrid = (BalloonView) existingGrid;
            } else {
                baseGrid = new BalloonView(context);
                baseGrid.setBackground(overlay);
                MutablePair<Rect, TintableDrawable> component =
                        new MutablePair<>(new Rect(), new TextDrawable(null));
                ((TextDrawable) component.second).copyFrom(scaleHelper, true);
                baseGrid.addItem(component);
                baseGrid.putAction(0, new BalloonMessage());
            }
            textSource = (PlainTextDrawable)
                    baseGrid.getItem(0).second;
            textSource.setTextSize(
                    scaleHelper.getTextSize());

            textSource.setText(items.get(position).name);

            if (position == selectedIndex) {
                baseGrid.setCompact(true);
            } else {
                baseGrid.setCompact(false);
            }
            BalloonMessage event = baseGrid.getAction(0);
            if (event == null) {
                event  =new BalloonMessage();
            }
            // The action is rewritten on every bind so a recycled cell carries its new position's
            // table mode as offset.
            event.type = 3;
            event.value = -1229;
            event.offset = items.get(position).mode;
            return baseGrid;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onViewAttached(int index, LayoutItem item, int maxW, int maxH) {
            BalloonView balloonView = (BalloonView) item;
            // Width is the text's intrinsic width plus left and right inset.
            balloonView.setMeasuredSize(
                    balloonView.getItem(0).second.getIntrinsicWidth()
                            + inset.left + inset.right,
                    0);
        }

        @Override
        public void layoutChild(int position, LayoutItem grid, int left, int top,
                                int right, int b) {
            BalloonView v = (BalloonView) grid;
            v.setBounds(left, top, right, b);
            Rect padding = v.getItem(0).first;
            // The text area is the cell inset by inset on all four sides.
            padding.set(
                    left + inset.left,
                    top + inset.top,
                    right - inset.right,
                    b - inset.bottom
            );
        }
    }

    @Override
    public void onDetached() {
        // Dropping items makes the next flagged bind start a new load; the adapter's own list
        // stays until that load replaces it.
        super.onDetached();
        resetScroll();
        items = null;
    }

    @Override
    public void clearRequestLayout() {
        super.clearRequestLayout();
        scrollToPage(selectedIndex);
    }

}
