/*
 * A paged strip of tab cells listing the entries of the SymbolTable whose mode matches the current
 * value. A bind with flag 16 reads that mode through the ConfigSetter. With no list yet, it
 * requests one through a TabStripLoadCallback; otherwise a changed selection makes updateTab swap
 * the adapter's titles. Each tab is a BalloonView with one-line text and a BalloonMessage, and a
 * pressed tab stays disabled from touch-down until release, cancel or removal.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import app.candidate.view.CandidateController;
import app.candidate.view.ConfigSetter;
import app.dict.model.LorbeNexLoader;
import app.drawable.FitTextDrawable;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeResultHandler;
import app.menu.overlay.StateListener;
import app.symbol.SymbolTable;
import app.ui.base.MutablePair;
import app.common.UiUtils;
import ui.layout.FixedLayoutHelper;
import ui.layout.LayoutTag;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;
import widget.grid.MultiExtendGridPager;

import java.util.ArrayList;
import java.util.List;

public class TabStripLayout extends MultiExtendGridPager implements StateListener {
    public ArrayList<SymbolTable> items;
    /**
     * Cell disabled on the last ACTION_DOWN; set to null only when onChildRemoved sees it go.
     */
    public BalloonView pressedGrid;
    public int selectedIndex;
    // skipcq
    public TabStripLayout(Context context) {
        super(context);
        setCellAdapter(new TabAdapter());

        location = new int[]{16};
    }

    @Override
    public void onBind(int type, Object data) {
        if (!UiUtils.hasFlag(type, 16)) return;

        // A null listener ends the bind before the ConfigSetter cast, so nothing loads.
        ImeResultHandler listener = ((CandidateController) layoutListener.cache).touchListener;
        if (listener == null) {
            return;
        }
        ConfigSetter setter = (ConfigSetter) listener;
        // 获取当前键盘输入的类型
        int mode = ((LorbeNexLoader) setter.state.dataHub.getLorbeNexLoader()).maxCount;

        // 加载数据
        if (items == null) {
            // The callback stores items and calls updateTab itself once the list arrives.
            setter.setDataList(new TabStripLoadCallback(this, mode));
        } else {
            int newIndex = indexOfItem(mode);
            if (selectedIndex != newIndex) {
                selectedIndex = newIndex;
                // 刷新新界面。
                updateTab(selectedIndex);
            }
        }
    }

    /**
     * Points the adapter at the chosen table's entries and notifies it; a null table keeps the
     * current tabs. index must lie within items or get throws.
     */
    public final void updateTab(int index) {
        SymbolTable t = items.get(index);
        if (t != null) {
            TabAdapter adapter = (TabAdapter) layoutHolder.delegate;
            adapter.titles = t.entries;
            adapter.notifyChanged();
        }
    }
    /**
     * First non-null table with the matching mode, else 0; e.g. modes [null, 3, 3] with 3 gives 1,
     * and with 9 gives 0.
     */
    public final int indexOfItem(int kbdType) {
        int i = 0, N=items.size();
        for(; i < N; i++) {
            if (items.get(i) == null) continue;
            if (items.get(i).mode == kbdType) {
                return i;
            }
        }
        return 0;
    }
    /**
     * titles is set only by updateTab; a null list yields zero cells.
     */
    private class TabAdapter extends FixedLayoutHelper {
        public List<SymbolTable.SymbolData> titles;

        @Override
        public LayoutItem obtainView(int position,
                                     LayoutItem existingGrid, ContainerView parentView) {
            BalloonView baseGrid;
            PlainTextDrawable textSource;
            if (existingGrid != null) {
                baseGrid = (BalloonView) existingGrid;
            } else {
                baseGrid = new BalloonView(context);
                baseGrid.setBackground(overlay);

                // New cells get a one-line, end-ellipsized FitTextDrawable wrapped in a
                // TextDrawable copied from scaleHelper, plus a BalloonMessage at slot 0.
                FitTextDrawable dr = new FitTextDrawable();
                TextDrawable paintable = new TextDrawable(dr);
                paintable.copyFrom(scaleHelper, true);

                dr.maxLines = 1;
                dr.ellipsizeEnd = true;
                MutablePair<Rect, TintableDrawable> component =
                        new MutablePair<>(new Rect(), paintable);
                baseGrid.addItem(component);
                // 设置按键的动作
                BalloonMessage event = new BalloonMessage();
                baseGrid.putAction(0, event);
            }

            textSource = (PlainTextDrawable)
                    baseGrid.getItem(0).second;
            textSource.setTextSize(
                    scaleHelper.getTextSize());

            String text = titles.get(position).content;
            textSource.setText(text);

            // The action is rewritten on every bind, type 6 with the entry's text and offset, so a
            // recycled cell carries its new position's data.
            BalloonMessage event = baseGrid.getAction(0);
            event.text = text;
            event.type = 6;

            event.offset = titles.get(position).offset;
            return baseGrid;
        }
        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public LayoutItem layoutSingle(LayoutItem existingGrid) {
            // Supplies a plain item with the overlay background and no touch listener; a recycled
            // one is returned as is.
            LayoutItem baseGrid;
            if (existingGrid != null) {
                baseGrid = existingGrid;
            } else {
                baseGrid = new LayoutItem(context);
                baseGrid.touchListener = null;
                baseGrid.setBackground(overlay);
            }
            return baseGrid;
        }

        @Override
        public void onLayoutStart(LayoutItem grid, int maxW, int maxH) {
            grid.setMeasuredSize(0, 0);
        }

        @Override
        public void onLayoutAt(LayoutItem grid, int left, int top, int right, int b) {
            grid.setBounds(left, top, right, b);
        }

        @Override
        public void layoutChild(int position, LayoutItem grid,
                                int left, int top, int right, int b) {
            BalloonView baseGrid = (BalloonView) grid;
            baseGrid.setBounds(left, top, right, b);
            Rect padding = baseGrid.getItem(0).first;
            // The text area is the cell inset by inset; e.g. a cell from 0 to 56 with 8 on
            // each side gives 8 to 48.
            padding.set(
                    left + inset.left,
                    top + inset.top,
                    right - inset.right,
                    b - inset.bottom
            );
        }


        @Override
        public void onViewAttached(int index, LayoutItem grid, int maxW, int maxH) {
            BalloonView g = (BalloonView) grid;
            TintableDrawable d = g.getItem(0).second;
            // E.g. intrinsic width 40 with insets 8 and 8 gives 56; height is passed as 0.
            int w = d.getIntrinsicWidth() + inset.left + inset.right;
            g.setMeasuredSize(
                    w,
                    0);
        }
    }

    @Override
    public void setCallback(LayoutTag tag) {
        // After storing the tag, both shadow setters are called with their current values and
        // true, re-applying the shadow state.
        stateListener = tag;
        setStartShadowVisible(startShadowVisible, true);
        setEndShadowVisible(endShadowVisible, true);
    }
    @Override
    public void setIndex(int index) {
        // 1 moves one page back, 3 one page forward
        if (index == 1) {
            if (canGoPrevious()) {
                // Moves are guarded by canGoPrevious and canGoNext, so commands at either end, and
                // any other index, do nothing.
                goToPage(currentPage -1, true);
            }
        } else if (index == 3) {
            if (canGoNext()) {
                goToPage(currentPage + 1, true);
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // The base class handles the event first, and its result is returned unchanged from every
        // branch.
        boolean handled = super.onTouchEvent(e);

        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a BalloonView target becomes pressedGrid; any other target leaves the previous
            // one as is.
            if (touchTarget == null ||
                    !(touchTarget instanceof BalloonView)) {
                return handled;
            }
            pressedGrid = (BalloonView) touchTarget;
            pressedGrid.setDisabled(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedGrid == null) {
                return handled;
            }
            // Re-enabled but still referenced, so onChildRemoved can match it later.
            pressedGrid.setDisabled(false);
        }
        return handled;
    }
    @Override
    public void onChildRemoved(LayoutItem child) {
        if (pressedGrid == child) {
            pressedGrid.setDisabled(false);
            pressedGrid = null;
        }
    }
    @Override
    public void onDetached() {
        // Dropping items makes the next flagged bind reload; the adapter's titles remain until
        // updateTab replaces them.
        super.onDetached();
        resetScroll();
        items = null;
    }
}
