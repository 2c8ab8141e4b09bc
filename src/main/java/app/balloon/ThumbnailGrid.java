/*
 * Shows up to four icon cells in a row, built from the selected, valid key items of a
 * KeyboardLayout. When the bind flag is present, onBind takes the scale source from the candidate
 * controller and asks the custom candidate manager to lay this grid out. onValue filters the
 * layout's items into its reused pendingItems list, hands them and the current scale to the
 * adapter, then updateItemCount stores the count and requests layout. clearRequestLayout then
 * builds one BalloonView per cell through the adapter, splits the width evenly and places each
 * icon. source must be set by onBind before onValue or clearRequestLayout runs, since both cast it
 * to ScaleProvider.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.candidate.view.CandidateController;
import app.candidate.view.ScaleProvider;
import app.dict.model.PreferenceSettings;
import app.drawable.SwitchDrawable;
import app.drawable.TintableDrawable;
import app.ime.callbacks.ImeCallback;
import app.ime.callbacks.ImeKeyHandler;
import app.keyboard.candidate.CustomCandManager;
import app.ui.base.MutablePair;
import app.userdata.remote.ValueListener;
import ime.keyboard.layout.KeyboardLayout;
import java.util.ArrayList;
import java.util.List;
import ui.layout.LayoutHelper;
import app.util.UiUtils;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;

public class ThumbnailGrid extends ContainerView implements ValueListener {
    /**
     * Holds the filtered items and the icon scale that obtainView and layoutChild read.
     */
    public ItemAdapter adapter;
    /**
     * Assigned in onBind from the controller's actionListener and cast to ScaleProvider whenever
     * the scale is needed.
     */
    public ImeCallback source;
    /**
     * Cached list size, which can exceed four; clearRequestLayout caps it.
     */
    public int itemCount;

    public ThumbnailGrid(Context context) {
        super(context);
        // Holds the same flag value that onBind tests for.
        this.location = new int[]{2097152};
        this.adapter = new ItemAdapter();
    }

    public static void updateItemCount(ThumbnailGrid grid) {
        int count;

        List<KeyboardLayout.KeyItem> list = grid.adapter.items;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        // A null list gives zero, so the next layout pass lays out no cells.
        grid.itemCount = count;
        grid.requestLayout();
    }

    @Override
    public void clearRequestLayout() {
        // Clears the flag before the pass, so a layout request made during it is kept.
        this.layoutRequested = false;
        attachAllChildren();

        int count = this.itemCount;
        if (count <= 0) return;

        // at most four cells are laid out
        if (count >= 4) count = 4;

        int availableWidth, contentWidth, contentHeight;
        int x, y, cy;
        int maxIconWidth;
        x = this.left + padding.left;
        y = this.top + padding.top + margin.top;
        availableWidth = this.width - padding.left - padding.right;
        // Horizontal margins are subtracted once per cell, while padding is subtracted once for
        // the whole row.
        contentWidth = availableWidth - (margin.left + margin.right) * count;
        contentHeight = this.height - padding.top - padding.bottom - margin.top - margin.bottom;

        // With availableWidth 300, margins of 5 on each side and four cells, contentWidth is 260
        // and this is min(65, 100) = 65.
        maxIconWidth = Math.min(contentWidth / count, availableWidth / 3);
        // Bottom edge shared by every cell.
        cy = this.top + this.height - padding.bottom - margin.bottom;

        // With availableWidth 301 and count 4, section is 75 and remain is 1, so the cells are 76,
        // 75, 75 and 75 wide, totalling 301.
        int section = availableWidth / count, remain = availableWidth % count;
        // Refreshed before obtainView so that new balloons are created at the current scale.
        adapter.scale = ((ScaleProvider) source).getScale();
        LayoutItem view;
        for (int i = 0; i < count; i++) {
            // Passing null makes the adapter build a fresh BalloonView for each cell on every
            // pass; it is appended after the existing children.
            view = adapter.obtainView(i, null, this);
            insertChildRaw(view, childCount);
            attachChild(view);

            // the first cells take one extra pixel each to use up the remainder
            if (i < remain) {
                LayoutItem.tempRect.set(x, y, x + section + 1, cy);
                x += section + 1;
            } else {
                LayoutItem.tempRect.set(x, y, x + section, cy);
                x += section;
            }
            // Shrinks the cell rect in place to at most maxIconWidth by contentHeight, centered in
            // the cell.
            UiUtils.fitRect(LayoutItem.tempRect, maxIconWidth, contentHeight, ImageView.ScaleType.CENTER, LayoutItem.tempRect, null);

            adapter.layoutChild(i, view, LayoutItem.tempRect.left, LayoutItem.tempRect.top, LayoutItem.tempRect.right, LayoutItem.tempRect.bottom);
        }
    }

    @Override
    public void onBind(int flags, Object source) {
        if (app.common.UiUtils.hasFlag(flags, 2097152)) {
            ImeKeyHandler handler = layoutListener.cache;
            if (handler == null) return;
            this.source = ((CandidateController) handler).actionListener;
            if (this.source == null) return;
            ((CustomCandManager) ((ScaleProvider) this.source).state.dataHub.getCustomCandManager()).requestLayout(this);
        }
    }

    @Override
    public void onValue(Object source) {
        final KeyboardLayout info = (KeyboardLayout) source;
        if (source != null) {
            List<KeyboardLayout.KeyItem> infoItems = info.items;
            ArrayList<KeyboardLayout.KeyItem> localArray;
            // A null or empty item list leaves the adapter with null items and a count of zero.
            if (infoItems != null && !infoItems.isEmpty()) {
                // The same pendingItems list is cleared and refilled on each call, so the adapter
                // keeps a reference that changes when the next value arrives.
                ArrayList<KeyboardLayout.KeyItem> pending = info.pendingItems;
                if (pending == null) {
                    info.pendingItems = new ArrayList<>();
                } else {
                    pending.clear();
                }
                for (KeyboardLayout.KeyItem item : info.items) {
                    if (item == null) continue;
                    if (!item.selected) continue;
                    if (!item.valid) continue;
                    info.pendingItems.add(item);
                }
                localArray = info.pendingItems;
            } else {
                localArray = null;
            }
            ItemAdapter adapter = this.adapter;
            // The scale comes from source, so onBind must already have set it.
            float scale = ((ScaleProvider) this.source).getScale();
            adapter.items = localArray;
            adapter.scale = scale;
            updateItemCount(this);
        }
    }

    // picks the switch drawable's state for keys that mirror a setting
    public static void updateItemState(final ThumbnailGrid owner, int code, TintableDrawable state) {
        // Only codes -55, -34 and -21 change anything, and for those the drawable must be a
        // SwitchDrawable; other codes leave it untouched.
        PreferenceSettings setting = ((CandidateController) owner.layoutListener.cache).dataHub.userData;
        SwitchDrawable drawable;
        switch (code) {
            case -55:
                drawable = (SwitchDrawable) state;
                // first is chosen when inputDisplayStyle is 0, otherwise second.
                drawable.current = setting.inputDisplayStyle == 0 ? drawable.first : drawable.second;
                break;
            case -34:
                drawable = (SwitchDrawable) state;
                drawable.current = !setting.traditionalChinese ? drawable.first : drawable.second;
                break;
            case -21:
                drawable = (SwitchDrawable) state;
                // Unlike the other two cases, first is chosen when the setting is true.
                drawable.current = setting.nightMode ? drawable.first : drawable.second;
                break;
        }
    }

    private class ItemAdapter extends LayoutHelper {
        public List<KeyboardLayout.KeyItem> items;
        public float scale;

        public ItemAdapter() {
        }

        @Override
        public int getCount() {
            List<KeyboardLayout.KeyItem> list = items;
            return list == null ? 0 : list.size();
        }

        @Override
        public LayoutItem obtainView(int pos, LayoutItem view, ContainerView parent) {
            BalloonView balloon;
            if (view != null) {
                balloon = (BalloonView) view;
            } else {
                // A new balloon gets one drawable slot with an empty rect and a type-3 message in
                // action slot 0, which is filled per item below.
                balloon = new BalloonView(ThumbnailGrid.this.context);
                balloon.setScale(scale);
                balloon.addItem(new MutablePair<Rect, TintableDrawable>(new Rect()));
                BalloonMessage message = new BalloonMessage();
                message.type = 3;
                balloon.putAction(0, message);
            }
            KeyboardLayout.KeyItem info = items.get(pos);
            TintableDrawable icon = info.icon;
            // The state is set before the scale is applied, so the drawable chosen as current
            // matches the user's settings.
            updateItemState(ThumbnailGrid.this, info.keyCode, icon);
            icon.setScale(scale);
            balloon.position = info.itemId;
            balloon.getFirstItem().second = icon;
            BalloonMessage message = balloon.getAction(0);
            message.value = info.keyCode;
            message.payload = info.pluginId;
            // A nonzero long-press code turns off focus and registers a second message in action
            // slot 1.
            if (info.longPressCode != 0) {
                balloon.setFocusable(false);
                balloon.putAction(1, new BalloonMessage(info.longPressCode));
            }
            return balloon;
        }

        @Override
        public void layoutChild(int pos, LayoutItem view, int left, int top, int right, int bottom) {
            BalloonView item = (BalloonView) view;
            item.setBounds(left, top, right, bottom);
            MutablePair pair = item.getFirstItem();
            LayoutItem.tempRect.set(left, top, right, bottom);
            // Sets the balloon's bounds and draws its icon centered within them, using the pair's
            // rect for the drawing.
            UiUtils.drawDrawable((Rect) pair.first, (Drawable) pair.second, ImageView.ScaleType.CENTER, LayoutItem.tempRect);
        }
    }
}
