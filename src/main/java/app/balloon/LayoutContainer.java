/*
 * Hosts a fixed KeyboardContainer child and at most one swappable KeyboardPanel, forwarding binds,
 * state notices and listener events to the panel and the keyboard's current page. The generic add
 * and remove methods throw, so children change only through the constructor and setContent. A
 * scaled copy of areaPadding follows scale and offset calls and is read via getScaledPadding.
 */
package app.balloon;

import android.content.Context;
import android.graphics.Rect;
import ui.layout.LayoutMarker;
import widget.grid.ContainerView;
import widget.grid.LayoutItem;

public class LayoutContainer extends ContainerView {
    /**
     * Scaled from areaPadding by scale and shifted by offset; created on first need.
     */
    public Rect scaledPadding;
    public KeyboardContainer keyboard;
    public KeyboardPanel content;
    public Rect areaPadding;
    public int spacing;
    public LayoutContainer(Context context) {
        super(context);

        keyboard = new KeyboardContainer(context);
        // Added through insertChild because the public add methods below throw.
        insertChild(keyboard, childCount);
    }
    @Override
    public void onBind(int bindCode, Object data) {
        // Content is bound before the keyboard's current page, each skipped when null; masking
        // with ~0 leaves bindCode unchanged for the page.
        if (content != null) content.onBind(bindCode, data);
        int dx = 0;
        bindCode &= ~dx;
        if (keyboard.currentPage != null)
            keyboard.currentPage.onBind(bindCode, data);
    }
    public void dispatchToChildren(int event, Object pointers) {
        // Same order as onBind, content first; event reaches both unchanged.
        if (content != null) content.notifyState(event, pointers);
        int isInvalid = 0;
        event &= ~isInvalid;
        if (keyboard.currentPage != null)
            keyboard.currentPage.notifyState(event, pointers);
    }

    // skipcq
    @Override
    @Deprecated
    public void addChild(LayoutItem child) {
        throw new UnsupportedOperationException
                ("addGrid(Grid) is not supported in LayoutContainer");
    }

    // skipcq
    @Override
    @Deprecated
    public void addChildAt(LayoutItem child, int index) {
        throw new UnsupportedOperationException
                ("addGrid(Grid,int) is not supported in LayoutContainer");
    }

    // skipcq
    @Override
    @Deprecated
    public void detachAllChildren() {
        throw new UnsupportedOperationException
                ("removeAllGrids() is not supported in LayoutContainer");
    }

    // skipcq
    @Override
    @Deprecated
    public void detachRange(int start, int count) {
        throw new UnsupportedOperationException
                ("removeGrids(int, int) is not supported in LayoutContainer");
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        // Scales areaPadding into scaledPadding, truncating toward zero; e.g. left 7 at scaleX 1.5
        // gives 10. With areaPadding null, scaledPadding keeps its previous value.
        super.scale(scaleX, scaleY);

        if (areaPadding != null) {
            int left = (int) (areaPadding.left * scaleX);
            int top = (int) (areaPadding.top * scaleY);
            int right = (int) (areaPadding.right * scaleX);
            int bottom = (int) (areaPadding.bottom * scaleY);

            if (scaledPadding == null) {
                scaledPadding = new Rect();
            }
            scaledPadding.set(left, top, right, bottom);
        }
    }

    @Override
    public void offset(int offsetX, int offsetY) {
        super.offset(offsetX, offsetY);
        // areaPadding is not shifted, so the next scale rebuilds scaledPadding without this
        // offset.
        if (scaledPadding != null) {
            scaledPadding.offset(offsetX, offsetY);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to every child; super.setAlpha is not called, so the base handling for this
        // container is skipped.
        int i = 0, N = childCount;
        for (; i < N; i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }
    public Rect getScaledPadding() {
        // Lazily creates an empty rect so callers get non-null; scale later overwrites the same
        // instance.
        if (scaledPadding == null) {
            scaledPadding = new Rect(0, 0, 0, 0);
        }
        return scaledPadding;
    }

    // skipcq
    public KeyboardContainer getHeader() {
        return keyboard;
    }
    public void setContent(KeyboardPanel content) {
        // Passing the same panel does nothing. The old panel is removed and then told its bounds
        // with false; the new one is appended and told its own bounds the same way; null only
        // removes.
        if (this.content != content) {
            if (this.content != null) {
                removeChild(this.content);
                LayoutItem oldContent = this.content;
                oldContent.notifyBoundsChanged(oldContent.left, oldContent.top,
                        oldContent.left + oldContent.width, oldContent.top + oldContent.height, false);
            }
            this.content = content;
            if (this.content != null) {
                insertChild(content, childCount);
                LayoutItem newContent = content;
                newContent.notifyBoundsChanged(newContent.left, newContent.top,
                        newContent.left + newContent.width, newContent.top + newContent.height, false);
            }
        }
    }

    // skipcq
    public void dispatchToListener(LayoutMarker event) {
        // the content panel takes the event first; the keyboard only gets it when the content has no grid
        if (content != null) {
            if (content.composeGrid != null) {
                content.composeGrid.setListener(event);
                return;
            }
        }
        // Reached when there is no content or its composeGrid is null; with no page or no page
        // grid the event is dropped.
        if (keyboard.currentPage != null) {
            if (keyboard.currentPage.composeGrid != null)
                keyboard.currentPage.composeGrid.setListener(event);
        }
    }

}
