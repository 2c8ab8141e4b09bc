/*
 * Places a caret in a multi-line composing area from touch input. onComposeTouch makes event
 * coordinates relative to the view, turns a MOVE that drifts too far out into CANCEL, and finds
 * the hit row and character by measuring text widths with the style's paint. The result goes into
 * the view's position array (row, characters counted back from the row's end) and into
 * scrollOffset. updateSelectionBounds then turns that position into the cursor rectangle, and
 * setScrollOffset maps an offset back to a row and character. candidates and selection are
 * reloaded at the start of onComposeTouch and setScrollOffset, so updateSelectionBounds needs one
 * of them to have run first.
 */
package app.ime.touch;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.compose.api.ComposeTarget;
import app.compose.api.ComposeTouchListener;
import app.compose.view.ComposeSelectionDrawable;
import app.hcr.swype.BalloonController;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.MultiLineStyle;
import app.ime.pinyin.composing.data.ComposingSegment;
import app.ime.pinyin.composing.model.EditableComposingModel;
import app.inputmode.DefaultInputModeManager;
import ime.composing.api.ComposingMarker;

import java.util.ArrayList;

/**
 * 编辑区内光标的拖动与定位处理
 */
public class CandidateTouchHandler implements ComposeTouchListener, ComposingMarker {

    /**
     * Cast to both MultiLineStyle and BaseComposingStyle throughout, so the instance must be both.
     */
    public EditableComposingModel controller;
    public ArrayList<ComposingSegment> candidates;
    public ComposeTarget view;

    /**
     * The view's position array: index 0 is the row, index 1 the caret's place in that row.
     */
    public int[] selection;
    /**
     * Caret offset in characters counted from the end of all text; after a touch it is replaced by
     * getPageWidth() once applyLimit has run.
     */
    public int scrollOffset;
    /**
     * The scrollOffset before the latest update; a difference from the new value restarts the
     * blink.
     */
    public int previousIndex;
    /**
     * scrollOffset captured on ACTION_DOWN, so resetScroll can tell whether the gesture moved the
     * caret.
     */
    public int pressedIndex;

    /**
     * Press position relative to the view bounds; later points within 5 px of it on both axes are
     * ignored.
     */
    public float downX;
    public float downY;

    /**
     * Does nothing if the offset equals its value at the press; otherwise pops the mode state when
     * getModeState(8) returns 8 or 1.
     */
    public final void resetScroll() {

        if (pressedIndex == scrollOffset)
            return;

        // 光标位置有变化时, 若处于状态8或1则弹出该状态
        final BalloonController balloon = (BalloonController) ((ComposingStyleContext) ((MultiLineStyle) controller).listener).scrollListener;
        // The controller's listener chain must end in a BalloonController whose settings are a
        // DefaultInputModeManager, or these casts throw ClassCastException.
        int mode = ((DefaultInputModeManager) balloon.settings).getModeState(8);
        if (mode == 8 || mode == 1)
            ((DefaultInputModeManager) balloon.settings).popModeState();
    }

    public final void updateSelectionBounds() {

        ComposingSegment current;
        current = candidates.get(selection[0]);

        int lastCharIndex = selection[1];
        // Example: segment end 6 and selection[1] 2 give cursorIndex 4, so the caret follows four
        // characters; a negative result becomes 0.
        int cursorIndex = current.end - lastCharIndex;
        if (cursorIndex < 0)
            cursorIndex = 0;

        BaseComposingStyle style = (BaseComposingStyle) controller;
        Paint paintOld = style.textPaint;
        // The text size is set before metrics and widths are read, so both match style.textSize.
        paintOld.setTextSize(style.textSize);

        Paint.FontMetricsInt fm;
        fm = paintOld.getFontMetricsInt();
        // Example: metrics top -20 and bottom 6 give a line height of 26.
        int lineHeight = fm.bottom - fm.top;

        // 测量光标前文字的宽度
        float textWidth = paintOld.measureText(current.text.substring(0, cursorIndex));
        int cursorX = (int) textWidth;

        Rect cursor = ((ComposeSelectionDrawable) view).cursorBounds;
        cursorX = cursorX + ((Drawable) view).getBounds().left;
        ((BaseComposingStyle) controller).getOffset();
        cursor.left = cursorX + 5;

        // Example: row 2, line height 26 and bounds top 10 give 62, so the cursor spans 64 to 86
        // after the 2 px insets.
        int top = ((Drawable) view).getBounds().top + selection[0] * lineHeight;
        ((MultiLineStyle) controller).getLineCount();
        cursor.top = top + 2;

        cursor.right = cursor.left + ((MultiLineStyle) controller).cursorDrawable.getIntrinsicWidth();

        int bottom = top + lineHeight;
        ((MultiLineStyle) controller).getLineCount();
        cursor.bottom = bottom - 2;
    }

    /**
     * Only stores references; candidates and selection stay null until the first touch or
     * setScrollOffset call.
     */
    public CandidateTouchHandler(EditableComposingModel controller, ComposeTarget view) {

        this.controller = controller;
        this.view = view;
    }

    @Override
    public boolean onComposeTouch(MotionEvent event) {

        // Reloaded on each event so edits to the segment list since the last touch are seen.
        candidates = ((MultiLineStyle) controller).segments;
        selection = ((ComposeSelectionDrawable) view).position;

        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();

        // All later hit tests use coordinates relative to the view's drawable bounds.
        Rect bounds = ((Drawable) view).getBounds();
        eventX = eventX - bounds.left;
        eventY = eventY - bounds.top;

        if (action == MotionEvent.ACTION_MOVE) {

            int x = (int) eventX;
            int y = (int) eventY;
            BaseComposingStyle style = (BaseComposingStyle) controller;
            int height = style.size[1];
            int clipWidth = style.textWidth;
            candidates = ((MultiLineStyle) controller).segments;
            int size = candidates.size();

            // 允许越出范围的容差
            int offset;
            if (size > 1) {
                ((MultiLineStyle) controller).getScaleFactor();
                // Example: height 100 with 2 rows allows 35 px beyond the top, bottom or right
                // edge; one row allows 70 px. Leftward drift is not tested.
                offset = (int) (height * 0.7F / size);
            } else {
                ((MultiLineStyle) controller).getScaleFactor();
                offset = (int) (height * 0.7F);
            }

            boolean out_v = y < -offset || y > height + offset;
            boolean out_h = x > clipWidth + offset;

            // 移出范围时视为取消
            if (out_h || out_v)
                action = MotionEvent.ACTION_CANCEL;
        }

        // DOWN records the press and MOVE falls through to the hit test; UP and CANCEL restore the
        // mode, redraw and restart the blink; other actions are consumed with no work.
        switch (action) {

            case MotionEvent.ACTION_DOWN:
            downX = eventX;
            downY = eventY;
            pressedIndex = scrollOffset;
            break;

            case MotionEvent.ACTION_MOVE:
            break;

            case MotionEvent.ACTION_UP:
            resetScroll();
            ((ComposeSelectionDrawable) view).postBlink(0, true, true);

            ((ComposeSelectionDrawable) view).scheduleDraw(false, 0, 0, 0);
            return true;

            case MotionEvent.ACTION_CANCEL:
            resetScroll();
            ((ComposeSelectionDrawable) view).scheduleDraw(false, 0, 0, 0);
            ((ComposeSelectionDrawable) view).postBlink(0, true, true);

            return true;

            default:
            return true;
        }

         // 容错处理
        int threshold = 5;
        // A DOWN always goes on to the hit test, so the first press places the caret.
        float dx = Math.abs(eventX - downX);
        float dy = Math.abs(eventY - downY);

        ((MultiLineStyle) controller).getGap();
        boolean dTest = action == MotionEvent.ACTION_DOWN;
        boolean moved = dTest || (dx > threshold || dy > threshold);

        if (!moved)
            return true;

        // 计算点击或滑动位置对应的行和字符位置
        BaseComposingStyle style = (BaseComposingStyle) controller;
        Paint paintOld = style.textPaint;
        paintOld.setTextSize(style.textSize);

        Paint.FontMetricsInt fm = ((BaseComposingStyle) controller).getFontMetrics(paintOld);
        ((BaseComposingStyle) controller).getPaddingTop();

        int rowHeight  = fm.bottom - fm.top;

        // 每行占用高度
        int space = rowHeight + 0;

        candidates = ((MultiLineStyle) controller).segments;
        int size = candidates.size();
        if (size > 0) {

            boolean scheduled = false;

            // 光标距文字末尾的字符数
            int totalPlaced = 0;

            // Row r covers r*rowHeight to (r+1)*rowHeight, the first row also takes everything
            // above and the last everything below; rows with null or empty text are skipped.
            for (int row = 0; row < size; row++) {

                ComposingSegment current = candidates.get(row);
                String text = current.text;
                int lineTop = rowHeight * row;
                int verticalStart = 0 + lineTop;
                int verticalEnd = lineTop + space;

                boolean valid = (text != null) && text.length() > 0;
                if (false == valid)
                    continue;

                boolean testFirst = row == 0 && eventY <= verticalEnd;
                boolean testLast = row == size - 1 && eventY >= verticalStart;
                boolean testWithin = (row > 0 && row < size - 1) && eventY <= verticalEnd && eventY > verticalStart;
                boolean hitLine = testFirst || testLast || testWithin;

                // Example: rows "abc" and "de", caret after "a": row 0 gives 2, then row 1 adds 2,
                // so totalPlaced is 4.
                if (!hitLine) {
                    // 命中行之后的行, 累加其字符数
                    if (scheduled)
                        totalPlaced = text.length() + totalPlaced;
                    continue;
                }

                // 只选择点击的行
                selection[0] = row;

                // A touch right of the layout width still picks the row but leaves selection[1]
                // and scrollOffset as they were.
                if (eventX < ((BaseComposingStyle) controller).layout) {

                    int start = current.start;
                    // Prefixes are tried from the longest down; the first whose width plus 5 ends
                    // left of the touch fixes the caret. Example: prefix widths 30, 20, 10 and
                    // touch x 22: 35 and 25 fail, 15 succeeds, so selection[1] is 2 and the view
                    // offset 7.
                    for (int index = text.length(); index >= start; index--) {

                        float textWidth = paintOld.measureText(text, 0, index);
                        ((BaseComposingStyle) controller).getOffset();
                        float textRight = textWidth + 5;

                        if (textRight < eventX) {

                            totalPlaced = text.length() - index;
                            selection[1] = totalPlaced;
                            ((ComposeSelectionDrawable) view).setOffset((int) (eventX - textRight));
                            scheduled = true;
                            break;
                        }

                        // If the scan reaches a segment start above 0 without a hit, the caret
                        // lands at that start and the loop ends.
                        boolean move = (index == start) && (start > 0);
                        if (move) {
                            totalPlaced = text.length() - index;
                            selection[1] = totalPlaced;
                            ((ComposeSelectionDrawable) view).setOffset((int) (eventX - textRight));
                            scheduled = true;
                        }
                    }
                }
            }

            previousIndex = scrollOffset;

            // 如果命中了字符, 更新变量
            if (scheduled)
                scrollOffset = totalPlaced;
        }

        // The clip is unioned with the old cursor here and the new one after updating, so both
        // areas are repainted.
        Rect clip = ((ComposeSelectionDrawable) view).clipBounds;
        clip.union(((ComposeSelectionDrawable) view).cursorBounds);

        updateSelectionBounds();

        clip = ((ComposeSelectionDrawable) view).clipBounds;
        clip.union(((ComposeSelectionDrawable) view).cursorBounds);

        // A move that set no offset only redraws.
        if (scrollOffset < 0 && action == MotionEvent.ACTION_MOVE) {
            ((ComposeSelectionDrawable) view).scheduleDraw(false, 0, 0, 0);
            return true;
        }

        boolean animate = true;
        // A press with a negative offset resets it to 0 and skips the animated draw.
        if (action == MotionEvent.ACTION_DOWN && scrollOffset < 0) {
            scrollOffset = 0;
            animate = false;
        }

        ((MultiLineStyle) controller).applyLimit(scrollOffset);

        int index = ((MultiLineStyle) controller).getPageWidth();
        // Compared before scrollOffset is replaced by the page width.
        boolean FLING_SCROLL = previousIndex != scrollOffset;
        scrollOffset = index;

        if (animate) {

            float hitX = eventX;
            float hitY = eventY;

            // 纵向位置对齐到所在行的中间
            if (candidates != null && selection[0] < candidates.size()) {
                double lineHeight = ((MultiLineStyle) controller).lineHeight;
                // Example: row 1 with line height 40 centres the point at y 60.
                hitY = (float) ((selection[0] + 0.5) * lineHeight);
            }

            if (action == MotionEvent.ACTION_DOWN
                    && selection[1] >= 0) {
                int x = (int) hitX;
                int y = (int) hitY;
                ((MultiLineStyle) controller).getDuration();
                ((ComposeSelectionDrawable) view).scheduleDraw(true, 300, x, y);

            } else if (action == MotionEvent.ACTION_MOVE) {
                int x = (int) hitX;
                int y = (int) hitY;
                ((ComposeSelectionDrawable) view).scheduleDraw(true, 0, x, y);

            }
        }

        // 光标位置发生变化, 重置光标
        if (FLING_SCROLL)
            ((ComposeSelectionDrawable) view).postBlink(0, false, true);

        return true;
    }

    /**
     * Walks segments from the last, adding each end to a running total until it reaches index;
     * moveOffset is the surplus and charIndex is that segment's end minus it. Example: ends 3 and
     * 2, index 4: row 1 gives 2, row 0 gives 5, surplus 1, so row 0, character 2. If no segment
     * reaches index, or the surplus is below the segment start, the last row and character 0 are
     * stored.
     */
    public void setScrollOffset(int index, boolean blink, boolean moveCursor) {

        candidates = ((MultiLineStyle) controller).segments;
        selection = ((ComposeSelectionDrawable) view).position;

        if (moveCursor) {
            ((MultiLineStyle) controller).applyLimit(index);
            index = ((MultiLineStyle) controller).getPageWidth();
        }

        if (candidates == null)
            candidates = ((MultiLineStyle) controller).segments;

        previousIndex = scrollOffset;
        scrollOffset = index;
        // With no segments this is -1, the loop is skipped and -1 is stored as the row.
        int size = candidates.size() - 1;

        // 从最后一行向前查找光标所在的行
        int row = size;
        int charIndex = 0;
        int space = 0;
        while (size >= 0) {

            ComposingSegment current = candidates.get(size);

            int textLength = current.end;
            space += textLength;
            if (space < index)
                size--;
            else {

                int moveOffset = space - index;
                if (moveOffset >= current.start) {
                    charIndex = textLength - moveOffset;
                    row = size;
                }

                break;
            }
        }

        selection[0] = row;
        selection[1] = charIndex;

        // Cursor bounds are recomputed and unioned into the clip so the new position is repainted.
        updateSelectionBounds();
        Rect clip = ((ComposeSelectionDrawable) view).clipBounds;
        clip.union(((ComposeSelectionDrawable) view).cursorBounds);

        if (blink)
            ((ComposeSelectionDrawable) view).postBlink(0, true, true);
    }
}
