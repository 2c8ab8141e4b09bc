/*
 * Describes a popup overlay made of positioned LayoutItems plus a sparse map of keyed Entry
 * records, each carrying text, a level, an order and a drawable. populate binds every item
 * drawable and entry callback to the theme. buildLayout turns the description into a BalloonView
 * by scaling and padding item rects and attaching one BalloonMessage per entry. reset clears the
 * drawables' caches. The three setters reach entries through entryFor, so calls with the same key
 * in any order fill one shared Entry.
 */
package app.layout.tree;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.dict.ImeUtils;
import app.drawable.PlainTextDrawable;
import app.drawable.TintableDrawable;
import app.model.BaseDrawable;
import app.style.ThemeDataManager;
import app.ui.base.MutablePair;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;

import java.util.ArrayList;

public class OverlayLayout extends BaseRenderer {

    /**
     * Copied into the built view only when non-zero.
     */
    public int flags = 0;
    public SparseArray<Entry> entries;

    public ArrayList<LayoutItem> items;
    /**
     * xCoords and yCoords are assigned to the BalloonView as its spans and sizes arrays without
     * copying.
     */
    public int[] xCoords;
    public int[] yCoords;
    /**
     * Becomes the built view's index.
     */
    public int gravity;

    public void setMode(int mode, int label) {
        entryFor(mode).level = label;
    }

    public void setText(int text, String name) {
        entryFor(text).text = name;
    }

    public void setAction(int key, BaseDrawable action) {
        entryFor(key).callback = action;
    }

    /**
     * Creates the map and the Entry for a key on demand, so the setters never see null and
     * repeated keys update one Entry.
     */
    public final Entry entryFor(int mode) {
        if (this.entries == null) {
            this.entries = new SparseArray<>();
        }
        Entry service = this.entries.get(mode);
        if (service == null) {
            service = new Entry();
            this.entries.put(mode, service);
        }
        return service;
    }

    @Override
    public void reset() {
        super.reset();

        // After the base reset, clears the cache of each item drawable and each entry callback;
        // null drawables and empty collections are skipped.
        if (this.items != null && !this.items.isEmpty()) {
            for (LayoutItem switchDrawable : this.items) {
                if (switchDrawable.action != null) {
                    switchDrawable.action.clearCache();
                }
            }
        }

        if (this.entries != null && this.entries.size() > 0) {
            int count = this.entries.size();

            for (int i = 0; i < count; i++) {
                BaseDrawable action = this.entries.valueAt(i).callback;
                if (action != null) {
                    action.clearCache();
                }
            }
        }
    }

    public BalloonView buildLayout(Context context, float start, float end, float scale, float budget, float focusScale, boolean grid, ThemeSource bindingEntity) {

        // Without bounds there is nothing to place, so no view is built and callers get null.
        if (this.bounds == null) {
            return null;
        }

        BalloonView balloonView = new BalloonView(context);

        balloonView.spans = this.xCoords;
        balloonView.sizes = this.yCoords;

        if (this.flags != 0) {
            balloonView.flags = this.flags;
            balloonView.flags = this.flags | (balloonView.flags & 0xF0);
            // The view recomputes its state and bounds once the flags are in place.
            balloonView.updateState();
            balloonView.invalidateBounds();
        }

        int[] padding1 = null;
        int[] padding2 = null;
        // Two padding pairs come from the theme under this layout's style attr and res, keyed by
        // styleId and by styleAttr. Both stay null without a theme source.
        if (bindingEntity != null) {
            int id = defaultStyleAttr;
            int mask = defaultStyleRes;
            int resId = styleId;
            ThemeDataManager registry = (ThemeDataManager) bindingEntity;
            padding1 = registry.getThemeSize(id, mask, resId, grid);
            padding2 = registry.getThemeSize(defaultStyleAttr, defaultStyleRes, styleAttr, grid);
        }

        layout(balloonView, start, end, budget, focusScale, padding1, padding2);
        apply(balloonView, scale, budget, focusScale, grid);
        // gravity and defaultStyleRes are copied after layout and apply, as the view's index and
        // position.
        balloonView.index = this.gravity;
        balloonView.position = this.defaultStyleRes;

        if (this.items != null && !this.items.isEmpty()) {
            for (LayoutItem item : this.items) {
                BaseDrawable action = item.action;
                // Each item rect is scaled by start and end, then padded from the theme, then
                // scaled again by budget and focusScale. baseRects holds the same Rect object, so
                // it ends up with the padded, once-scaled rect.
                Rect bounds = ImeUtils.scaleRect(start, end, item.bounds);
                // baseRects is created only when at least one item exists.
                if (balloonView.baseRects == null) {
                    balloonView.baseRects = new ArrayList<>(3);
                }
                balloonView.baseRects.add(bounds);

                if (bindingEntity != null) {
                    int id = defaultStyleAttr;
                    int mask = defaultStyleRes;
                    // startRow keys the horizontal padding and endRow the vertical padding. Index
                    // 0 is added to left or top and index 1 to right or bottom. For example,
                    // itemPadding1 {2, -2} on left 10 and right 50 gives 12 and 48.
                    int resId = item.startRow;
                    ThemeDataManager registry = (ThemeDataManager) bindingEntity;
                    int[] itemPadding1 = registry.getThemeSize(id, mask, resId, grid);
                    int[] itemPadding2 = registry.getThemeSize(defaultStyleAttr, defaultStyleRes, item.endRow, grid);
                    // Padding is skipped when the scaled rect is null.
                    if (bounds != null) {
                        if (itemPadding1 != null) {
                            bounds.left = bounds.left + itemPadding1[0];
                            bounds.right = bounds.right + itemPadding1[1];
                        }
                        if (itemPadding2 != null) {
                            bounds.top = bounds.top + itemPadding2[0];
                            bounds.bottom = bounds.bottom + itemPadding2[1];
                        }
                    }
                }

                Rect scaled = ImeUtils.scaleRect(budget, focusScale, bounds);
                TintableDrawable createScaledImage = createScaledImage(action, scale, budget, focusScale, grid);
                MutablePair<Rect, TintableDrawable> it = new MutablePair<Rect, TintableDrawable>(scaled, createScaledImage);
                balloonView.addItem(it);
            }
        }

        // Each entry becomes a BalloonMessage registered under its own key, built from start, end
        // and scale.
        if (this.entries != null && this.entries.size() > 0) {
            int count = this.entries.size();
            for (int i = 0; i < count; i++) {
                int iKey = this.entries.keyAt(i);
                Entry entry = this.entries.valueAt(i);
                balloonView.putAction(iKey, entry.buildEntry(start, end, scale));
            }
        }
        return balloonView;
    }

    public void populate(Context context, CandidateRequestService managerService, boolean content, ThemeSource bindingEntity, boolean lock, float scale) {
        draw(context, managerService, content, bindingEntity);

        if (this.items != null && !this.items.isEmpty()) {
            for (LayoutItem item : this.items) {
                // When defaultStyleRes is 1234, a scale above 1 is clamped to 1; for example, 1.5
                // becomes 1.0. Any other style keeps the caller's scale.
                float mulFloat = (scale <= 1.0f || this.defaultStyleRes != 1234) ? scale : 1.0f;
                // Item drawables bind with the true flag and the caller's lock.
                drawStyle(context, item.action, managerService, content, bindingEntity, true, lock, mulFloat);
            }
        }

        if (this.entries != null && this.entries.size() > 0) {
            int count = this.entries.size();

            for (int i = 0; i < count; i++) {
                Entry entry = this.entries.valueAt(i);
                // Entry callbacks bind with content false, the true flag, lock false and scale 1,
                // whatever the caller passed.
                drawStyle(context, entry.callback, managerService, false, bindingEntity, true, false, 1f);
            }
        }
    }

    public class Entry {
        public String text;
        public int level;
        public BaseDrawable callback;
        public int order;

        public Entry() {
            this.level = 0;
        }

        /**
         * The message type follows the sign of level: negative gives 3, positive gives 2, and zero
         * with text gives 0. Zero without text keeps BalloonMessage's own default type.
         */
        public BalloonMessage buildEntry(float start, float end, float scale) {
            BalloonMessage message = new BalloonMessage(this.level);

            if (this.level < 0) {
                message.type = 3;
            } else if (this.level > 0) {
                message.type = 2;
            } else if (this.text != null) {
                message.type = 0;
            }

            if (this.level > 0 && this.text != null) {
                // Only entries with a positive level get their text split into lines on spaces.
                message.lines = ImeUtils.splitEscaped(this.text, ' ');
            }

            message.offset = this.order;
            message.text = this.text;

            // A callback that reports isUnbounded gets neither data nor label. Otherwise the
            // lambda captures scale and runs later: it looks up the drawable, applies the scale,
            // and puts the entry text on a PlainTextDrawable when the text is non-empty. It then
            // passes its two arguments and that drawable to provider.onTypedNotify.
            if (this.callback != null && !this.callback.isUnbounded()) {
                // The label is the level as a string; for example, level 2 gives "2".
                String label = String.valueOf(this.level);
                message.data = (conditionActivePtr, currentUserActivePtr, provider) -> {
                    TintableDrawable dispatcher = callback.findDrawable(-1, -1, false);
                    if (dispatcher != null) {
                        dispatcher.setScale(scale);
                    }
                    if (dispatcher instanceof PlainTextDrawable && !TextUtils.isEmpty(this.text)) {
                        ((PlainTextDrawable) dispatcher).setText(this.text);
                    }
                    provider.onTypedNotify(conditionActivePtr, currentUserActivePtr, dispatcher);
                };
                message.label = label;
            }
            return message;
        }
    }
}
