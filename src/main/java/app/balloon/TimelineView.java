/*
 * Shows a vertical divider list that switches between two adapters. NodeAdapter lists candidate
 * words from the controller's CandidateStore, and TextAdapter lists symbol keys whose labels and
 * input values can be remapped through the symbol cache. Flag 4 in onBind chooses the adapter:
 * candidates when the store has any, text otherwise. Flag 0x01000000 refreshes the symbol mapping
 * and rebuilds the text lists. While the candidate adapter is active, each layout pass scrolls the
 * list so the selected candidate is visible and centered.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;

import app.common.UiUtils;
import app.cache.api2.CacheListener;
import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.candidate.view.TaskHolder;
import app.dict.model.SymbolCache;
import app.drawable.FitTextDrawable;
import app.drawable.TextDrawable;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeEventListener;
import app.inputmode.DefaultInputModeManager;
import app.menu.overlay.PopupTag;
import app.ui.base.MutablePair;
import app.ui.grid.touch.Dimens;
import symbol.store.SymbolItem;
import symbol.store.SymbolStore;
import ui.layout.FixedLayoutHelper;
import widget.grid.ContainerView;
import widget.grid.DividerListLayout;
import widget.grid.LayoutItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimelineView extends DividerListLayout implements PopupTag {
    public TextAdapter textAdapter = new TextAdapter();
    public NodeAdapter nodeAdapter = new NodeAdapter();

    public TimelineView(Context context) {
        super(context);

        // The two values are exactly the flags that onBind tests.
        location = new int[] {4, 0x01000000};
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // Scroll with cursor
        if(adapterWrapper.delegate == nodeAdapter && nodeAdapter.entry != null) {
            int index = ((CandidateStore) nodeAdapter.entry).state.selectedIndex;
            // The list is not scrolled while a layout is pending or data has changed, because
            // child positions are not settled yet.
            if(!layoutRequested && !dataChanged && index >= 0 && itemCount > 0 && childCount > 0) {
                // The index is clamped into range. For example, with itemCount 5 a selectedIndex
                // of 7 becomes 4.
                if(index <= 0) {
                    index = 0;
                }
                else if(index >= itemCount) {
                    index = itemCount - 1;
                }

                // The outer loop scrolls earlier rows in while the cursor is above the visible
                // window. It repeats only while firstIndex keeps dropping below its start, so a
                // scroll that does not move the window ends it.
                final int startIndex = firstIndex;
                do {
                    if(index >= firstIndex) {
                        final int endIndex = firstIndex + childCount;
                        // The inner loop scrolls later rows in one at a time. It repeats only
                        // while the visible end keeps growing past endIndex, then checks again
                        // whether the cursor is now visible.
                        do {
                            if(index < firstIndex + childCount) {
                                // Center the cursor item
                                final LayoutItem duh = getChildAt(index - firstIndex);
                                // dx is the distance from the child's center to the view's center,
                                // adjusted by offsetY. For example, top 0, height 200, child top
                                // 150, child height 40 and offsetY 0 give dx = 100 - 170 = -70.
                                final int dx = top + height / 2 - (duh.top + duh.height / 2 - offsetY);
                                trackMotionScroll(dx, dx);
                                return;
                            }
                            // Cursor after the last visible child: scroll the next row in
                            final LayoutItem duh = getChildAt(childCount - 1);
                            // This adds up the last child's bottom, both margins, the divider and
                            // one extra pixel, so the next row fully clears the bottom padding.
                            final int w = duh.getBottom() + margin.bottom + margin2.top + dividerHeight + margin2.bottom + margin.top - offsetY + 1;
                            final int dx = top + height - padding.bottom - w;
                            trackMotionScroll(dx, dx);
                        } while(endIndex < firstIndex + childCount);
                        return;
                    }
                    // Cursor before the first visible child: scroll the previous row in
                    final int top = getChildAt(0).top - margin.top - margin2.bottom - dividerHeight - margin2.top - margin.bottom - offsetY - 1;
                    final int dx = this.top + padding.top - top;
                    trackMotionScroll(dx, dx);
                } while(startIndex > firstIndex);
            }
        }
    }


    @Override public void onBind(int mask, Object extend) {
        CandidateController layer = (CandidateController) layoutListener.cache;
        // imageListener is only used below, when flag 0x01000000 is set, where it is cast to
        // TaskHolder.
        ImeEventListener inputListener = layer.imageListener;
        CacheListener entry = layer.activeSkin;

        if(UiUtils.hasFlag(mask, 4)) {
            // setAdapter runs only when the delegate actually changes, so repeated binds do not
            // reset an adapter that is already active.
            if(entry == null || ((CandidateStore) entry).state.candidateCount == 0) {
                if(adapterWrapper.delegate != textAdapter) {
                    setAdapter(textAdapter);
                }
            } else {
                // The entry is replaced and notified even when nodeAdapter is already active, so a
                // new candidate set shows up without swapping adapters.
                nodeAdapter.entry = entry;
                nodeAdapter.notifyChanged();
                if(adapterWrapper.delegate != nodeAdapter) {
                    setAdapter(nodeAdapter);
                }
            }
        }

        if(UiUtils.hasFlag(mask, 0x01000000)) {
            TaskHolder owner = (TaskHolder) inputListener;

            // The symbol cache is read only when input mode state 8 equals 0. In every other mode
            // item stays null.
            boolean symbol = ((DefaultInputModeManager) owner.owner.settingsState).getModeState(8) == 0;
            SymbolStore item = null;
            if(symbol) {
                item = ((SymbolCache) owner.owner.dataHub.getSymbolCache()).storage;
            }

            // Both branches set showValues and rebuild. valueMap is null when the store or its
            // items are missing or empty, which makes rebuild copy the keys unchanged.
            if(item != null && item.items != null && !item.items.isEmpty()) {
                textAdapter.showValues = symbol;
                textAdapter.valueMap = item.items;
                textAdapter.rebuild();
            } else {
                textAdapter.showValues = symbol;
                textAdapter.valueMap = null;
                textAdapter.rebuild();
            }
        }
    }

    @Override public void onBoundsChanged(int left, int top, int right, int bottom) {
        requestLayout();

        // Update scroll range and fling velocity
        maxScroll = getContentHeight();
        // The scroll range is the content height because this list scrolls vertically.
        maxFlingVelocity = Dimens.getInstance(context).minSize;
    }



    /**
     * List adapter for symbol keys. Labels are what is drawn and values are what a tap inputs,
     * kept index-aligned with keys.
     */
    public class TextAdapter extends FixedLayoutHelper {
        public List<String> labels = new ArrayList<>();
        public List<String> values = new ArrayList<>();
        /**
         * When keys is null, rebuild leaves labels and values empty and the count is 0.
         */
        public List<String> keys;
        /**
         * Maps a key string to the SymbolItem that supplies its display name and input content.
         */
        public HashMap<String, SymbolItem> valueMap;
        public boolean showValues = false;

        /**
         * The single-view slot gets a plain LayoutItem with the overlay background and touch
         * handling disabled.
         */
        @Override public LayoutItem layoutSingle(LayoutItem view) {
            if(view == null) {
                view = new LayoutItem(context);
                view.setBackground(overlay);

                // No touch handling
                view.touchListener = null;
            }
            return view;
        }

        /**
         * Rebuilds labels and input values from the keys, mapped through the symbol map when values are shown
         */
        public final void rebuild() {
            labels.clear();
            values.clear();

            // The lookup uses labels.get(i), which still holds the key because only position i is
            // replaced. For example, keys ["a","b"] with "a" mapped to showName "Alpha" and
            // inputContent "x" give labels ["Alpha","b"] and values ["x","b"].
            if(keys != null) {
                labels.addAll(keys);
                values.addAll(keys);

                if(showValues && valueMap != null && valueMap.size() > 0) {
                    for(int i = 0; i < labels.size(); i++) {
                        final SymbolItem item = valueMap.get(labels.get(i));
                        if(item != null) {
                            labels.set(i, item.showName);
                            values.set(i, item.inputContent);
                        }
                    }
                }
            }
            // Listeners are notified even when keys is null, so the view drops items it showed
            // before.
            if(changeListener != null) {
                changeListener.onChanged();
            }
        }

        @Override public LayoutItem obtainView(int index, LayoutItem view, ContainerView parent) {
            BalloonView popup;
            if(view != null) {
                popup = (BalloonView) view;
            } else {
                popup = new BalloonView(context);
                // Text balloons are built non-focusable and get a FitTextDrawable limited to one
                // line with a minimum size of 1f.
                popup.setFocusable(false);

                popup.setBackground(overlay);
                popup.index = 13;

                // Construct and insert
                final FitTextDrawable metadata = new FitTextDrawable();
                metadata.maxLines = 1;
                metadata.minSize = 1f;
                final TextDrawable item = new TextDrawable(metadata);
                item.copyFrom(scaleHelper, true);

                popup.addItem(new MutablePair<Rect, TintableDrawable>(new Rect(), item));
                popup.putAction(0, new BalloonMessage());
            }

            final PlainTextDrawable item = (PlainTextDrawable) popup.getItem(0).second;
            item.setTextSize(scaleHelper.getTextSize());
            item.setText(labels.get(index));

            // Input action for the item
            BalloonMessage action = popup.getAction(0);
            // Type 0 carries the value, not the label, so tapping inputs the mapped input content.
            action.type = 0;
            action.text = values.get(index);

            // Extra action carrying key, label and value
            if(showValues) {
                action = popup.getAction(1);

                // Create message
                final String[] message;
                if(action == null) {
                    action = new BalloonMessage();
                    popup.putAction(1, action);
                    action.type = 3;
                    action.value = -1335;
                    message = new String[3];
                    action.payload = message;
                }
                else {
                    message = (String[]) action.payload;
                }
                message[0] = keys.get(index);
                message[1] = labels.get(index);
                message[2] = values.get(index);
            }
            // Drop the extra action when values are not shown
            else if(popup.actions != null) {
                // After removing slot 1, the highlight stays on only if another action still
                // counts as a highlight action. If none does, it is cleared.
                popup.actions.remove(1);
                if(UiUtils.isHighlightAction(1) && popup.isHighlighted()) {
                    for(int i = 0; i < popup.actions.size(); i++) {
                        final int key = popup.actions.keyAt(i);
                        if(UiUtils.isHighlightAction(key)) {
                            popup.setHighlighted(true);
                            return popup;
                        }
                    }
                    popup.setHighlighted(false);
                }
            }

            return popup;
        }

        @Override public int getCount() {
            return labels == null ? 0 : labels.size();
        }



        @Override public void layoutChild(int index, LayoutItem view, int left, int top, int right, int bottom) {
            final BalloonView item = (BalloonView) view;
            item.setBounds(left, top, right, bottom);
            // Unlike the header items, the drawable fills the full bounds with no insets.
            item.getItem(0).first.set(left, top, right, bottom);
        }

        @Override public void onLayoutStart(LayoutItem view, int top, int height) {
            // Measured size is zeroed at layout start, so the fixed layout decides the size
            // instead of the view.
            view.setMeasuredSize(0, 0);
        }

        @Override public void onLayoutAt(LayoutItem view, int left, int top, int right, int bottom) {
            view.setBounds(left, top, right, bottom);
        }
    }

    /**
     * List adapter for the candidate words of the CandidateStore that onBind assigns to entry.
     */
    class NodeAdapter extends FixedLayoutHelper {
        public CacheListener entry;

        @Override public int getCount() {
            final CacheListener entry = this.entry;
            // With no entry the list is empty. Otherwise the count is the store's candidateCount.
            return entry == null ? 0 : ((CandidateStore) entry).state.candidateCount;
        }

        /**
         * The single-view slot is a plain LayoutItem with the overlay background and no touch
         * handling.
         */
        @Override public LayoutItem layoutSingle(LayoutItem view) {
            if(view == null) {
                view = new LayoutItem(context);
                view.setBackground(overlay);
                // No touch handling
                view.touchListener = null;
            }
            return view;
        }

        /**
         * Unlike text balloons, candidate balloons keep their focusability and get an
         * ItemTouchListener that makes them compact on release.
         */
        @Override public LayoutItem obtainView(int index, LayoutItem view, ContainerView parent) {
            BalloonView popup;
            if(view != null) {
                popup = (BalloonView) view;
            } else {
                popup = new BalloonView(context);

                popup.setBackground(overlay);
                popup.index = 13;

                // Construct and insert
                final FitTextDrawable metadata = new FitTextDrawable();
                metadata.maxLines = 1;
                metadata.minSize = 1f;
                final TextDrawable item = new TextDrawable(metadata);
                item.copyFrom(scaleHelper, true);

                popup.addItem(new MutablePair<Rect, TintableDrawable>(new Rect(), item));
                popup.putAction(0, new BalloonMessage());
                popup.touchListener = new ItemTouchListener(this);
            }

            final CandidateStore entry = (CandidateStore) this.entry;
            final String text = entry.getCombinationWord(index);
            final int cursor = entry.state.selectedIndex;

            final PlainTextDrawable item = (PlainTextDrawable) popup.getItem(0).second;
            item.setTextSize(scaleHelper.getTextSize());
            item.setText(text);
            // Both branches matter because recycled views may carry the compact state from another
            // index.
            if(cursor == index) {
                popup.setCompact(true);
            } else {
                popup.setCompact(false);
            }

            // Selection
            final BalloonMessage action = popup.getAction(0);
            // Type 5 with the index as offset makes a tap select this candidate position.
            action.type = 5;
            action.offset = index;
            return popup;
        }


        @Override public void layoutChild(int index, LayoutItem view, int left, int top, int right, int bottom) {
            final BalloonView item = (BalloonView) view;
            item.setBounds(left, top, right, bottom);
            // The drawable fills the whole item bounds.
            item.getItem(0).first.set(left, top, right, bottom);
        }

        @Override public void onLayoutStart(LayoutItem view, int top, int height) {
            // Zeroing the measured size leaves sizing to the fixed layout.
            view.setMeasuredSize(0, 0);
        }

        @Override public void onLayoutAt(LayoutItem view, int left, int top, int right, int bottom) {
            view.setBounds(left, top, right, bottom);
        }
    }
}
