/*
 * Turns a panel description into a KeyboardPanel. groups holds OverlayLayout popups, and nodes
 * holds LayoutStyle entries whose gravity picks the concrete area view. bindView binds the panel,
 * every node's style drawables and overlay children, and every group to the theme. buildView
 * creates the panel, applies theme padding, and appends one child per group and then one per node,
 * in list order. reset clears caches down the same tree. A node with no bounds or an unmatched
 * gravity still adds a null child at its turn.
 */
package app.layout.tree;

import android.content.Context;
import android.graphics.Rect;

import app.balloon.CandidateArea;
import app.balloon.CarouselLayout;
import app.balloon.HeaderView;
import app.balloon.KeyboardPanel;
import app.balloon.PopupMenuView;
import app.balloon.TabStripLayout;
import app.balloon.TimelineView;
import app.balloon.ThumbnailGrid;
import app.drawable.TintableDrawable;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;
import app.style.ThemeDataManager;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanelLayout extends BaseRenderer {

    public ArrayList<LayoutStyle> nodes;
    public ArrayList<OverlayLayout> groups;

    /**
     * Returns null when the panel has no bounds. Children are appended at the current childCount,
     * so the panel's child order is all groups first, then all nodes.
     */
    public KeyboardPanel buildView(Context context, float x, float y, float width, float scale, float offsetY, boolean flat, ThemeSource registry) {
        ContainerView layoutView;

        if (this.bounds == null) {
            return null;
        }

        KeyboardPanel result = new KeyboardPanel(context);

        int[] padding1 = null;
        int[] padding2 = null;

        // Padding pairs come from the theme under the panel's style attr and res, keyed by styleId
        // and by styleAttr. Without a theme source both stay null.
        if (registry != null) {
            ThemeDataManager themeData = (ThemeDataManager) registry;
            padding1 = themeData.getThemeSize(defaultStyleAttr, defaultStyleRes, styleId, flat);
            padding2 = themeData.getThemeSize(defaultStyleAttr, defaultStyleRes, styleAttr, flat);
        }

        layout(result, x, y, scale, offsetY, padding1, padding2);
        apply(result, scale, offsetY, width, flat);

        if (this.groups != null && this.groups.size() > 0) {
            int count = this.groups.size();

            for (int i = 0; i < count; i++) {
                // The arguments shift position: width becomes the overlay's scale, scale becomes
                // its budget, and offsetY becomes its focusScale.
                result.addChildAt(this.groups.get(i).buildLayout(context, x, y, width, scale, offsetY, flat, registry), result.childCount);
            }
        }

        if (this.nodes != null && this.nodes.size() > 0) {
            int count = this.nodes.size();

            for (int i = 0; i < count; i++) {
                LayoutStyle item = this.nodes.get(i);
                if (item.bounds != null) {
                    int gravity = item.gravity;
                    // Gravity 0 and 14 both build a TimelineView. Labels, when present, become the
                    // adapter's keys, and the adapter is rebuilt before it is attached.
                    if (gravity == 0 || gravity == 14) {
                        TimelineView cyclicView = new TimelineView(context);

                        item.applyTo(context, cyclicView, x, y, width, scale, offsetY, flat, registry);
                        if (item.labels != null) {
                            List keys = Arrays.asList(item.labels);
                            TimelineView.TextAdapter adapter = cyclicView.textAdapter;
                            adapter.keys = keys;
                            adapter.rebuild();
                            cyclicView.setAdapter(cyclicView.textAdapter);
                        }
                        // Columns follow spacingX, and refresh runs only when the value changes.
                        if (cyclicView.columns != item.spacingX) {
                            cyclicView.columns = item.spacingX;
                            cyclicView.refresh();
                        }
                        // The focus drawable becomes the background. The divider height and
                        // padding are set only when that drawable exists.
                        TintableDrawable drawable = item.createScaledImage(item.focusStyle, width, scale, offsetY, flat);
                        if (drawable != null) {
                            // The divider height is spacingY scaled by y and truncated; for
                            // example, spacingY 3 at y 1.5 gives 4.
                            int scrollBarMargin = (int) (((float) item.spacingY) * y);
                            // Bounds are re-notified with the view's current position and size
                            // only when the background actually changes.
                            if (cyclicView.background != drawable) {
                                cyclicView.background = drawable;
                                int boundsLeft = cyclicView.left;
                                int boundsTop = cyclicView.top;
                                cyclicView.notifyBoundsChanged(boundsLeft, boundsTop, cyclicView.width + boundsLeft, cyclicView.height + boundsTop, false);
                            }

                            if (cyclicView.dividerHeight != scrollBarMargin) {
                                cyclicView.dividerHeight = scrollBarMargin;
                                cyclicView.requestLayout();
                            }

                            Rect rect = item.clipBounds;
                            if (rect != null) {
                                // clipBounds are scaled per axis, with x for left and right and y
                                // for top and bottom, and truncated to ints.
                                int left = (int) (((float) rect.left) * x);
                                int top = (int) (((float) rect.top) * y);
                                int right = (int) (((float) rect.right) * x);
                                int bottom = (int) (((float) rect.bottom) * y);
                                Rect origin = cyclicView.padding;
                                // While padding still refers to the shared LayoutItem.EMPTY_RECT,
                                // any non-zero side makes a new Rect, so non-zero values are
                                // written into a rect owned by this view.
                                if (origin == LayoutItem.EMPTY_RECT) {
                                    if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                                        origin = new Rect();
                                    }
                                }

                                int oldLeft = origin.left;
                                int oldTop = origin.top;
                                int oldRight = origin.right;
                                int oldBottom = origin.bottom;
                                origin.set(left, top, right, bottom);
                                cyclicView.padding = origin;

                                // Layout is requested only if at least one side changed.
                                if (!(oldLeft == left && oldTop == top && oldRight == right && oldBottom == bottom)) {
                                    cyclicView.requestLayout();
                                }
                            }
                        }
                        layoutView = cyclicView;
                        // Decorations are drawn after the background, divider and padding are
                        // settled.
                        item.drawDecorations(cyclicView, width, scale, offsetY, flat);
                    } else if (gravity == 1) {
                        // ThumbnailGrid here and ContainerView for gravity 2 get applyTo only,
                        // with no decorations.
                        ThumbnailGrid buttonView = new ThumbnailGrid(context);
                        item.applyTo(context, buttonView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = buttonView;
                    } else if (gravity == 3) {
                        CandidateArea popupView = new CandidateArea(context);
                        item.applyTo(context, popupView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = popupView;
                        item.drawDecorations(popupView, width, scale, offsetY, flat);
                    } else if (gravity == 5) {
                        HeaderView areaView = new HeaderView(context);
                        item.applyTo(context, areaView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = areaView;
                        item.drawDecorations(areaView, width, scale, offsetY, flat);
                        // A header area must have a scaleHelper after applyTo and decorations.
                        // Otherwise building stops with IllegalAccessError naming the style res
                        // and layout id.
                        if (layoutView.scaleHelper == null) {
                            throw new IllegalAccessError(ReportUtils.startBuilder("this area is not set key foreground. ID = ")
                                    .append(item.defaultStyleRes).append(", LayoutID = ").append(item.defaultStyleAttr).toString());
                        }
                    } else if (gravity == 4) {
                        PopupMenuView areaView = new PopupMenuView(context);
                        item.applyTo(context, areaView, x, y, width, scale, offsetY, flat, registry);
                        item.drawDecorations(areaView, width, scale, offsetY, flat);

                        // Area ID 1023 (set by applyTo) gets 5 rows and any other 4. Columns are 5
                        // when flat and 4 otherwise.
                        if (areaView.position == 1023) {
                            if (flat) {
                                areaView.setColumnCount(5);
                            } else {
                                areaView.setColumnCount(4);
                            }
                            areaView.setRowCount(5);
                        } else {
                            if (flat) {
                                areaView.setColumnCount(5);
                            } else {
                                areaView.setColumnCount(4);
                            }
                            areaView.setRowCount(4);
                        }
                        layoutView = areaView;
                    } else if (gravity == 2) {
                        ContainerView areaView = new ContainerView(context);
                        item.applyTo(context, areaView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = areaView;
                    } else if (gravity == 10) {
                        CarouselLayout areaView = new CarouselLayout(context);
                        item.applyTo(context, areaView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = areaView;
                        item.drawDecorations(areaView, width, scale, offsetY, flat);
                    } else if (gravity == 11) {
                        TabStripLayout areaView = new TabStripLayout(context);
                        // TabStrip gets its counts before applyTo, unlike PopupMenuView.
                        if (flat) {
                            areaView.setColumnCount(5);
                        } else {
                            areaView.setColumnCount(4);
                        }
                        // Rows stay at 4 whether flat or not.
                        areaView.setRowCount(4);
                        item.applyTo(context, areaView, x, y, width, scale, offsetY, flat, registry);
                        layoutView = areaView;
                        item.drawDecorations(areaView, width, scale, offsetY, flat);
                    } else {
                        // An unmatched gravity yields a null child.
                        layoutView = null;
                    }
                } else {
                    // A node without bounds is not built but still adds a null child.
                    layoutView = null;
                }
                result.addChildAt(layoutView, result.childCount);
            }
        }
        return result;
    }

    /**
     * Only secondaryStyle gets the caller's scale and the true flag, while the other styles use 1.0.
     * Node children always get lock false, and groups get the caller's mask.
     */
    public void bindView(Context context, CandidateRequestService manager, boolean day, ThemeSource registry, boolean mask, float scale) {
        // The panel is drawn first. Each node then takes the panel's defaultStyleAttr before its
        // own draw and passes it on to its overlay children before they populate.
        draw(context, manager, day, registry);

        if (this.nodes != null && this.nodes.size() > 0) {
            int count = this.nodes.size();
            for (int i = 0; i < count; i++) {
                LayoutStyle what = this.nodes.get(i);
                what.defaultStyleAttr = this.defaultStyleAttr;
                what.draw(context, manager, day, registry);
                BaseDrawable action = what.primaryStyle;
                // The five style drawables bind in the order primary, secondary, focus, prefix,
                // suffix, all with lock false.
                what.drawStyle(context, action, manager, day, registry, false, false, 1.0f);
                what.drawStyle(context, what.secondaryStyle, manager, day, registry, true, false, scale);
                what.drawStyle(context, what.focusStyle, manager, day, registry, false, false, 1f);
                what.drawStyle(context, what.prefixDrawable, manager, day, registry, false, false, 1f);
                what.drawStyle(context, what.suffixDrawable, manager, day, registry, false, false, 1f);

                if (what.children != null) {
                    for (int j = 0; j < what.children.size(); j++) {
                        OverlayLayout overlayLayout = what.children.get(j);
                        overlayLayout.defaultStyleAttr = what.defaultStyleAttr;
                        overlayLayout.populate(context, manager, day, registry, false, scale);
                    }
                }
            }
        }

        if (this.groups != null && this.groups.size() > 0) {
            int count = this.groups.size();
            for (int i = 0; i < count; i++) {
                OverlayLayout what = this.groups.get(i);
                // Groups also take the panel's defaultStyleAttr before they populate.
                what.defaultStyleAttr = this.defaultStyleAttr;
                what.populate(context, manager, day, registry, mask, scale);
            }
        }
    }

    @Override
    public void reset() {
        // The base reset runs first, then each node's and each group's reset, in list order.
        super.reset();
        if (this.nodes != null && this.nodes.size() > 0) {
            int count = this.nodes.size();
            for (int i = 0; i < count; i++) {
                this.nodes.get(i).reset();
            }
        }

        if (this.groups != null && this.groups.size() > 0) {
            int count = this.groups.size();
            for (int i = 0; i < count; i++) {
                this.groups.get(i).reset();
            }
        }
    }

}
