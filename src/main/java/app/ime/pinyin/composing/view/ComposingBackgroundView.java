/*
 * Draws the composing background plus a drawable built from the editable model, and turns a
 * finished touch in edit mode into a switch back to show mode. The drawable is created lazily on
 * the first draw or the first setBounds, whichever comes first, and is then kept and reused by
 * both. imeView is not set by the constructor and must be assigned before any touch arrives, since
 * onTouch reads it without a check.
 */
package app.ime.pinyin.composing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import ime.composing.api.ComposingPanel;
import app.ime.pinyin.composing.model.EditableComposingModel;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.compose.view.ComposingEditDrawingData;
import app.drawable.TintableDrawable;
import widget.grid.LayoutItem;
import ui.layout.TouchListener;

/**
 * View to handle actions and drawing on composing background.
 */
public class ComposingBackgroundView extends LayoutItem implements TouchListener {

    public ComposingPanel imeView;

    public EditableComposingModel model;
    public TintableDrawable drawable;

    public ComposingBackgroundView(Context context, EditableComposingModel model) {
        super(context);

        // The item is its own touch listener, so onTouch below handles its touches.
        touchListener = this;

        this.model = model;
    }

    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas);

        TintableDrawable drawable = this.drawable;
        if (drawable == null) {
            EditableComposingModel model = this.model;
            this.drawable = drawable = new ComposingEditDrawingData(model);
        }

        drawable.draw(canvas);
    }

    @Override
    public boolean onTouch(LayoutItem item, MotionEvent event) {
        ComposingPanel imeView = this.imeView;
        if (imeView.getComposingStatus() == ComposingStatus.EDIT_PINYIN) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                imeView.setComposingStatus(ComposingStatus.SHOW_PINYIN);
            }
        }
        return true;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        TintableDrawable drawable = this.drawable;
        if (drawable == null) {
            EditableComposingModel model = this.model;
            this.drawable = drawable = new ComposingEditDrawingData(model);
        }
        // The drawable gets the same bounds as this item on every call, so both cover the same
        // area.
        drawable.setBounds(left, top, right, bottom);
    }

}
