/*
 * Container that holds the composing text view and the background view and lays them out for the
 * current composing status. onStatusChanged refreshes the matching style, records its size in
 * composingSize and calls updateLayout when the size changed. In edit mode it also primes the edit
 * touch handler with the segments, the selection position and the scroll offset. handleTouch
 * decides on ACTION_DOWN whether a gesture belongs to the text view and keeps that choice for the
 * rest of the gesture. release cancels pending edit-drawable messages and clears the show style's
 * item.
 */
package app.ime.pinyin.composing.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import ime.composing.api.ComposingPanel;
import app.ime.pinyin.composing.model.EditableComposingModel;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyles;
import app.ime.composing.style.MultiLineStyle;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.compose.view.ComposeSelectionDrawable;
import app.compose.view.PinyinComposingDrawable;
import app.ime.touch.CandidateTouchHandler;
import widget.grid.ContainerView;
import widget.grid.InteractiveItem;
import widget.grid.LayoutItem;

/**
 * View to handle pinyin composing content.
 */
public class ComposingView extends ContainerView {

    // host receiving composing status changes and layout requests.
    public ComposingPanel imeView;

    /**
     * Style set shared by both children: the text view gets all of it, the background view only
     * its editable model.
     */
    public ComposingStyles composingSession;
    public ComposingTextView textView;
    public ComposingBackgroundView backgroundView;
    /**
     * Width and height last recorded by onStatusChanged, compared with the style's new size to
     * decide whether to lay out again.
     */
    public int[] composingSize;
    /**
     * Reused on each ACTION_DOWN to hold the text view's bounds, instead of a new Rect for each
     * event.
     */
    public Rect hitRect;
    /**
     * Set only on ACTION_DOWN; the rest of the gesture follows that choice even if it leaves the
     * text view.
     */
    public boolean inComposingArea;

    public ComposingView(Context context, InteractiveItem self,
                         ComposingPanel imeView) {
        super(context);
        layoutRequested = true;

        this.imeView = imeView;

        // create and add graphics and components
        composingSession = new ComposingStyles(context, self, imeView.getComposingData());
        composingSize = new int[2];

        textView = new ComposingTextView(this.context, composingSession);
        textView.imeView = imeView;

        addChildAt(textView, childCount);

        backgroundView = new ComposingBackgroundView(this.context, composingSession.editable);
        backgroundView.imeView = imeView;

        addChildAt(backgroundView, childCount);

        hitRect = new Rect();
    }

    public void onStatusChanged(ComposingStatus status) {
        if (status == ComposingStatus.SHOW_PINYIN) {
            BaseComposingStyle style = (BaseComposingStyle) composingSession.drawable;
            style.updateComposing(status);

            // Show mode always records the new width but lays out again only when the height
            // changes. Example: 300x60 becoming 320x60 stores 320 without calling updateLayout.
            int[] oldSizes = composingSize;
            int oldHeight = oldSizes[1];

            // get new sizes
            int newWidth = style.layoutWidth;
            int newHeight = style.totalHeight;

            composingSize[0] = newWidth;
            // update if height changed
            if (oldHeight != newHeight) {
                composingSize[1] = newHeight;
                updateLayout(); // update composing layout
            }
        } else if (status == ComposingStatus.EDIT_PINYIN) {
            BaseComposingStyle style = (BaseComposingStyle) composingSession.editable;
            style.updateComposing(status);

            int[] oldSizes = composingSize;
            int oldWidth = oldSizes[0];
            int oldHeight = oldSizes[1];

            // get new sizes
            int newWidth = style.layoutWidth;
            int newHeight = style.totalHeight;

            // update if size changed
            if (newWidth != 0 && newWidth != oldWidth || newHeight != oldHeight) {
                updateLayout(); // update composing layout
            }
            composingSize[0] = newWidth;
            composingSize[1] = newHeight;

            ComposingTextView tv = textView;
            // Same lazy creation as in ComposingTextView, so the edit touch handler exists even
            // before the text view has drawn.
            if (tv.textDrawable == null) {
                tv.textDrawable = new PinyinComposingDrawable(tv.imeView, tv, tv, tv.session, tv.context2, "ComposingTextDrawable");
            }

            PinyinComposingDrawable pcd = tv.textDrawable;

            pcd.initDrawables();

            CandidateTouchHandler touchHandler = pcd.editController;
            MultiLineStyle multiLine = (MultiLineStyle) touchHandler.controller;

            // The handler gets the current segments and the selection drawable's position before
            // its scroll is set.
            touchHandler.candidates = multiLine.segments;

            touchHandler.selection = ((ComposeSelectionDrawable) touchHandler.view).position;

            int pos = multiLine.getPageWidth();
            // A negative page width cancels message 0 on the selection drawable's handler instead
            // of scrolling.
            if (pos < 0) {
                // remove any pending message
                ((ComposeSelectionDrawable) touchHandler.view).mHandler.removeMessages(0);
            } else {
                touchHandler.setScrollOffset(pos, false, false);
            }
        }
    }

    public void handleTouch(MotionEvent event) {
        int action = event.getAction();

        // Only ACTION_DOWN tests the hit again; coordinates are truncated to int before the
        // contains check.
        if(action == MotionEvent.ACTION_DOWN) {
            LayoutItem layoutItem = textView;
            Rect rect = hitRect;
            layoutItem.getBounds(rect);

            int x = (int) event.getX();
            int y = (int) event.getY();
            if (rect.contains(x, y)) {
                this.inComposingArea = true;
            } else {
                this.inComposingArea = false;
            }
        }

        // Touches inside go to the text drawable, created here if needed. Outside, an ACTION_UP in
        // edit mode returns to show mode, as in ComposingBackgroundView.onTouch, and every other
        // outside touch is ignored.
        if (inComposingArea) {
            ComposingTextView tv = textView;
            if(tv.textDrawable == null) {
                tv.textDrawable = new PinyinComposingDrawable(tv.imeView, tv, tv, tv.session, tv.context2, "ComposingTextDrawable");
            }
            tv.textDrawable.handleTouch(event);
        } else {
            ComposingBackgroundView backgroundView = this.backgroundView;
            ComposingStatus status = backgroundView.imeView.getComposingStatus();
            if (status == ComposingStatus.EDIT_PINYIN) {
                if (action == MotionEvent.ACTION_UP) {
                    backgroundView.imeView.setComposingStatus(ComposingStatus.SHOW_PINYIN);
                }
            }
        }
    }

    public final void updateLayout() {
        int childCount = this.childCount;
        // With no children nothing happens; a status other than the two handled returns before
        // requestLayout.
        if (childCount > 0) {
            ComposingView composingView = this;
            ComposingStatus status = composingView.imeView.getComposingStatus();
            if (status == ComposingStatus.SHOW_PINYIN) {
                BaseComposingStyle style = (BaseComposingStyle) composingSession.drawable;
                int width = style.layoutWidth;
                int height = style.totalHeight;
                for(int i = 0; i < childCount; i++) {
                    LayoutItem layoutItem = getChildAt(i);
                    // Show mode hides the background view and gives the text view and this
                    // container the show style's full size.
                    if (layoutItem instanceof ComposingBackgroundView) {
                        layoutItem.setVisibility(View.GONE);
                    } else if (layoutItem instanceof ComposingTextView) {
                        layoutItem.setBounds(0, 0, width, height);
                    }
                }
                setBounds(0, 0, width, height);
            } else if (status == ComposingStatus.EDIT_PINYIN) {
                EditableComposingModel model = composingSession.editable;
                BaseComposingStyle build = (BaseComposingStyle) model;
                int width = build.layoutWidth;
                int height = build.totalHeight;

                MultiLineStyle multiLine = (MultiLineStyle) model;
                Drawable editButton = multiLine.closeDrawable;
                int editW = editButton.getIntrinsicWidth();
                int paddingTop = multiLine.sidePadding;
                // Edit mode reserves sidePadding on the right, and the background view becomes an
                // editW-wide box flush with the right edge, from top 0 to the close drawable's
                // height. Example: width 400, sidePadding 10, editW 48: layoutRight 390, box from
                // 352 to 400.
                int layoutRight = build.layoutWidth - paddingTop;
                for(int i = 0; i < childCount; i++) {
                    LayoutItem layoutItem = getChildAt(i);
                    if ( layoutItem instanceof ComposingBackgroundView) {
                        layoutItem.setVisibility(View.VISIBLE);

                        int l = layoutRight - (editW - multiLine.sidePadding);
                        int t = 0;
                        int r = layoutRight + multiLine.sidePadding;
                        int b = editButton.getIntrinsicHeight();
                        layoutItem.setBounds(l, t, r, b);
                    } else if (layoutItem instanceof ComposingTextView) {
                        // The text view starts sidePadding below the top and ends at layoutRight.
                        layoutItem.setBounds(0, paddingTop, layoutRight, height);
                    }
                }
                setBounds(0, 0, width, height);
            } else {
                return;
            }
            // The panel is asked to lay out again after the bounds for either status have been
            // set.
            composingView.imeView.requestLayout();
        }

    }

    public void release() {
        ComposingTextView ctv = textView;
        PinyinComposingDrawable ctd = ctv.textDrawable;
        // The text drawable and its edit drawable may not exist yet, so each is checked before its
        // pending messages are cancelled.
        if (ctd != null) {
            ComposeSelectionDrawable selection = ctd.editDrawable;
            if (selection != null) {
                selection.cancelMessages();
                selection.mHandler.removeMessages(0);
            }
        }
        ((BaseComposingStyle) this.composingSession.drawable).item = null;
    }

}
