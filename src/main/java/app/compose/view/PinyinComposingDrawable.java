/*
 * Draws an input method's composing area and routes its touches in one of two modes, chosen from
 * the panel's status: a single line of pinyin that scrolls and fades at its edges (SHOW_PINYIN),
 * or several lines of editable segments with a caret (EDIT_PINYIN). The constructor builds the
 * single-line text helper and its gesture listener right away. The editing drawable and its touch
 * handler are created later by initDrawables, which draw, handleTouch, setBounds and selectIndex
 * call before using them. Each of those methods reads the status again on every call, so the
 * helper that gets bounds and events follows the current mode. The style objects hold the shared
 * state (segments, widths, cursor positions) that both the drawing and touch code read and write.
 */
package app.compose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import common.graphics.CanvasUtils;
import app.compose.api.ComposeTouchListener;
import app.drawable.TintableDrawable;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyles;
import app.ime.composing.style.MultiLineStyle;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.pinyin.composing.data.ComposingSegment;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import app.ime.touch.CandidateTouchHandler;
import app.ime.touch.ImeGestureListener;
import ime.composing.api.ComposingPanel;
import ime.composing.api.ComposingStateListener;
import ime.composing.api.MagnifierHost;

import java.util.ArrayList;

/**
 * Passes itself as the ComposingStateListener of the gesture listener it creates, so that
 * listener's selection events return here. clearSelection is then forwarded to the outer callback,
 * and selectIndex goes to the edit handler.
 */
public class PinyinComposingDrawable extends TintableDrawable implements ComposingStateListener {

    public ComposingStateListener callback;
    /**
     * Supplies the mode: draw, handleTouch and setBounds query it on every call.
     */
    public ComposingPanel statusProvider;
    public ComposingStyles config;
    /**
     * Keeps state between frames in its fields lastText, lastPosition, scrollOffset and
     * clipOffset; the single-line drawing code reads and updates them.
     */
    public ComposingTextDrawable composingHelper;
    /**
     * Stays null together with editDrawable until initDrawables runs.
     */
    public CandidateTouchHandler editController;
    public ComposeSelectionDrawable editDrawable;
    public MagnifierHost host;
    public ComposeTouchListener inputHandler;

    /**
     * The parameter called host is the ComposingPanel, stored in statusProvider, while the field
     * host receives popup. Only the text helper and gesture listener are built here; they share
     * style.drawable.
     */
    public PinyinComposingDrawable(ComposingPanel host, MagnifierHost popup, ComposingStateListener callback,
                                   ComposingStyles style, Context context, String name) {
        super(name);
        config = style;
        statusProvider = host;
        this.host = popup;
        this.callback = callback;
        composingHelper = new ComposingTextDrawable(style.drawable);
        inputHandler = new ImeGestureListener(style.drawable, host, this, composingHelper, context);
    }

    /**
     * The null check lets callers invoke this before every edit-mode use without rebuilding
     * anything. The handler is built around the same selection drawable and the same editable
     * style, so touch updates and drawing act on one set of state.
     */
    public final void initDrawables() {
        if (editDrawable == null) {
            editDrawable = new ComposeSelectionDrawable(config.editable, host, "ComposingEditingDrawable");
            editController = new CandidateTouchHandler(config.editable, editDrawable);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ComposingStatus status;
        // Without a status provider nothing is drawn, and statuses other than the two pinyin modes
        // also draw nothing.
        if (statusProvider == null) return;
        status = statusProvider.getComposingStatus();
        if (status == ComposingStatus.SHOW_PINYIN) {
            ComposingTextDrawable text = composingHelper;
            DrawableComposingModel model = text.data;
            if (model != null) {
                String composing = ((BaseComposingStyle) model).getComposingText();
                // An empty or null composing string leaves the canvas untouched, background
                // included.
                if (composing != null && composing.length() != 0) {
                    Paint backgroundPaint = ((BaseComposingStyle) text.data).getBackgroundPaint();
                    BaseComposingStyle backgroundStyle = (BaseComposingStyle) text.data;
                    int[] offsets = backgroundStyle.size;
                    // If drawDrawable returns false, the same area is filled instead: a rounded
                    // rectangle in the style's background colour, with width layout and height
                    // size[1].
                    if (!CanvasUtils.drawDrawable(canvas, backgroundStyle.getBackgroundDrawable(), 0, 0,
                            ((BaseComposingStyle) text.data).layout, offsets[1], -1)) {
                        ((BaseComposingStyle) text.data).prepareBackgroundPaint();
                        CanvasUtils.fillRoundRect(canvas, backgroundPaint,
                                ((BaseComposingStyle) text.data).getBackgroundColor(), 0.0F, 0.0F,
                                ((BaseComposingStyle) text.data).layout, offsets[1], 0.0F, 0.0F, -1);
                    }
                    Paint textPaint = ((BaseComposingStyle) text.data).textPaint;
                    SpellErrorStyle errorStyle = (SpellErrorStyle) text.data;
                    int cursorX = errorStyle.cursorX;
                    int textWidth = errorStyle.getTextWidth();
                    // A changed text resets the scroll position
                    if (textWidth != text.lastPosition || !composing.equals(text.lastText)) {
                        text.lastPosition = textWidth;
                        text.scrollOffset = 0;
                    }
                    text.lastText = composing;
                    BaseComposingStyle layout = (BaseComposingStyle) text.data;
                    int contentWidth = layout.textWidth;
                    int visibleWidth = layout.visibleWidth;
                    // Text that fits is drawn at x = 5 with no fade, and clipOffset is reset to 0
                    // so a later scroll starts from the left.
                    if (contentWidth > visibleWidth) {
                        // Text is wider than the visible area: draw it shifted and fade the clipped edges
                        layout.getPaddingLeft();
                        ((BaseComposingStyle) text.data).getPaddingTop();
                        int height = ((BaseComposingStyle) text.data).size[1] + 0;
                        ((SpellErrorStyle) text.data).updateCursorOffset();
                        int saveCount;
                        float top;
                        float bottom;
                        Paint fadePaint;
                        float left;
                        float right;
                        // A scrollOffset of 0 means the user has not dragged the text, so its
                        // placement depends on where the cursor sits within the text.
                        if (text.scrollOffset == 0) {
                            SpellErrorStyle cursorStyle = (SpellErrorStyle) text.data;
                            int cursorTextX = (int) cursorStyle.cursorOffset;
                            int remaining = cursorStyle.getTextWidth() - cursorTextX;
                            saveCount = canvas.getSaveCount();
                            // Start-aligned case, used when the text in front of the cursor fits
                            // before cursorX. Example: visibleWidth 300, cursorX 120, cursorTextX
                            // 100 gives 105 ≤ 120, so the text is drawn from x = 5 and only the
                            // right strip 275..300 fades.
                            if (cursorTextX + 5 <= cursorX) {
                                left = visibleWidth - 25;
                                top = 0;
                                right = visibleWidth;
                                bottom = height;
                                // The fade rect is drawn into
                                // this offscreen layer, so it only affects text drawn inside the
                                // same layer before the restore.
                                canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
                                text.clipOffset = 5;
                                text.drawComposingText(canvas, textPaint, composing, 5);
                                fadePaint = ((SpellErrorStyle) text.data).getFadePaint(2, right, top);
                            } else if (remaining + 5 <= visibleWidth - cursorX) {
                                top = 0;
                                bottom = height;
                                right = 25;
                                canvas.saveLayer(0.0F, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
                                text.drawComposingText(canvas, textPaint, composing, text.clipOffset = visibleWidth - contentWidth);
                                fadePaint = ((SpellErrorStyle) text.data).getFadePaint(0, 0.0F, top);
                                left = 0.0F;
                            } else {
                                top = 0;
                                float fadeWidth = 25;
                                bottom = height;
                                canvas.saveLayer(0.0F, top, fadeWidth, bottom, null, Canvas.ALL_SAVE_FLAG);
                                left = visibleWidth - 25;
                                right = visibleWidth;
                                canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
                                text.drawComposingText(canvas, textPaint, composing, text.clipOffset = cursorX - cursorTextX);
                                canvas.drawRect(0.0F, top, fadeWidth, bottom,
                                        ((SpellErrorStyle) text.data).getFadePaint(0, 0.0F, top));
                                fadePaint = ((SpellErrorStyle) text.data).getFadePaint(2, right, top);
                            }
                            // Draws the fade rectangle chosen by the branch into the topmost open
                            // layer. It uses the paint from getFadePaint with side 0 for the left
                            // edge and 2 for the right.
                            canvas.drawRect(left, top, right, bottom, fadePaint);
                        } else {
                            saveCount = canvas.getSaveCount();
                            int textX = text.clipOffset + text.scrollOffset;
                            boolean fadeLeft = textX < 5;
                            boolean fadeRight = textX + text.lastPosition + 5 > visibleWidth;
                            if (fadeLeft) {
                                canvas.saveLayer(0.0F, 0, 25, height, null, Canvas.ALL_SAVE_FLAG);
                            }
                            if (fadeRight) {
                                canvas.saveLayer(visibleWidth - 25, 0, visibleWidth, height, null, Canvas.ALL_SAVE_FLAG);
                            }
                            text.drawComposingText(canvas, textPaint, composing, text.clipOffset + text.scrollOffset);
                            if (fadeLeft) {
                                float fadeTop = 0;
                                canvas.drawRect(0.0F, fadeTop, 25, height,
                                        ((SpellErrorStyle) text.data).getFadePaint(0, 0.0F, fadeTop));
                            }
                            if (fadeRight) {
                                top = 0;
                                right = visibleWidth;
                                fadePaint = ((SpellErrorStyle) text.data).getFadePaint(2, right, top);
                                bottom = height;
                                left = visibleWidth - 25;
                                canvas.drawRect(left, top, right, bottom, fadePaint);
                            }
                        }
                        // saveCount was taken before any saveLayer in both branches, so this
                        // single call pops and composites every layer the chosen branch opened.
                        canvas.restoreToCount(saveCount);
                    } else {
                        layout.getPaddingLeft();
                        text.drawComposingText(canvas, textPaint, composing, 5);
                        text.clipOffset = 0;
                    }
                }
            }
        } else if (status == ComposingStatus.EDIT_PINYIN) {
            initDrawables();
            ComposeSelectionDrawable selection = editDrawable;
            // The segment list is read from the style again on every frame, so edits to the
            // style's segments appear on the next draw.
            selection.lines = ((MultiLineStyle) selection.host).segments;
            ArrayList<ComposingSegment> segments = selection.lines;
            if (segments != null && segments.size() != 0) {
                Paint backgroundPaint = ((BaseComposingStyle) selection.host).getBackgroundPaint();
                Rect bounds = selection.getBounds();
                if (!CanvasUtils.drawDrawable(canvas, ((BaseComposingStyle) selection.host).getBackgroundDrawable(),
                        bounds.left, bounds.top, bounds.right, bounds.bottom, -1)) {
                    ((BaseComposingStyle) selection.host).prepareBackgroundPaint();
                    CanvasUtils.fillRoundRect(canvas, backgroundPaint,
                            ((BaseComposingStyle) selection.host).getBackgroundColor(), bounds.left, bounds.top,
                            bounds.right, bounds.bottom, 0.0F, 0.0F, -1);
                }
                BaseComposingStyle style = (BaseComposingStyle) selection.host;
                Paint textPaint = style.textPaint;
                // The text size goes on the shared paint before the font metrics are read, so line
                // height and baseline match the size used by drawText.
                textPaint.setTextSize(style.textSize);
                Rect textBounds = selection.getBounds();
                ((BaseComposingStyle) selection.host).getPaddingLeft();
                int left = textBounds.left + 5;
                Paint.FontMetricsInt fm = ((BaseComposingStyle) selection.host).getFontMetrics(textPaint);
                int ascent = -fm.top;
                ((BaseComposingStyle) selection.host).getPaddingTop();
                // The baseline is the top of the bounds plus the font's top extent. Example:
                // fm.top -20 and fm.bottom 6 give baseline top + 20 and lineHeight 26, so the
                // third line (index 2) is drawn at top + 72.
                int baseline = textBounds.top + (ascent + 0);
                int lineHeight = fm.bottom - fm.top;
                int size = selection.lines.size();
                for (int line = 0; line < size; line++) {
                    ComposingSegment segment = selection.lines.get(line);
                    int start = segment.start;
                    int y = line * lineHeight + baseline;
                    String lineText = segment.text;
                    // The part before start is drawn highlighted and underlined, the rest plain
                    if (start >= 0) {
                        textPaint.setColor(((BaseComposingStyle) selection.host).getHighlightColor());
                        textPaint.setUnderlineText(true);
                        canvas.drawText(lineText, 0, start, left, y, textPaint);
                    }
                    if (start < segment.end) {
                        textPaint.setColor(((BaseComposingStyle) selection.host).getTextColor());
                        textPaint.setUnderlineText(false);
                        // The plain part starts at segment.offset plus the left margin, not at the
                        // measured end of the highlighted prefix.
                        canvas.drawText(lineText, start, segment.end, segment.offset + left, y, textPaint);
                    }
                }
                // The caret is drawn only in state 1, and is tinted with the text colour unless
                // underlined is set. clipBounds is then reset to the caret rectangle, which the
                // touch code later widens with union.
                if (selection.state == 1) {
                    if (!selection.underlined) {
                        CanvasUtils.setTint(selection.cursorDrawable,
                                ((BaseComposingStyle) selection.host).getTextColor());
                    }
                    CanvasUtils.drawInRect(canvas, selection.cursorDrawable, selection.cursorBounds, -1);
                    selection.clipBounds.set(selection.cursorBounds);
                }
            }
        }
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Returns true for every event, so all touches are consumed. SHOW_PINYIN events go to the
     * gesture listener, and statuses other than the two pinyin modes are swallowed unhandled.
     */
    public boolean handleTouch(MotionEvent event) {
        ComposingStatus status = statusProvider.getComposingStatus();
        if (status == ComposingStatus.SHOW_PINYIN) {
            inputHandler.onComposeTouch(event);
            return true;
        }
        if (status != ComposingStatus.EDIT_PINYIN) return true;
        initDrawables();
        CandidateTouchHandler edit = editController;
        edit.candidates = ((MultiLineStyle) edit.controller).segments;
        // Java arrays are shared by reference, so writes to edit.selection below change the
        // selection drawable's position array directly.
        edit.selection = ((ComposeSelectionDrawable) edit.view).position;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        Rect bounds = ((Drawable) edit.view).getBounds();
        // Event coordinates are made relative to the selection drawable's bounds; all later hit
        // tests use x1 and y1.
        float x1 = x - bounds.left;
        float y1 = y - bounds.top;
        if (action == MotionEvent.ACTION_MOVE) {
            // A move too far outside the text area cancels the edit gesture
            int realX = (int) x1;
            int realY = (int) y1;
            BaseComposingStyle helper = (BaseComposingStyle) edit.controller;
            int compHeight = helper.size[1];
            int compX = helper.textWidth;
            edit.candidates = ((MultiLineStyle) edit.controller).segments;
            int lineCount = edit.candidates.size();
            // A move is allowed a margin of 0.7 of one line's height above or below the text, or
            // 0.7 of the full height for one line. Example: compHeight 100 with 2 lines gives a
            // margin of 35, so y = -40 turns the move into a cancel. Only the right side is
            // checked for x.
            if (lineCount > 1) {
                ((MultiLineStyle) edit.controller).getScaleFactor();
                int lines = (int) (0.7f * compHeight / lineCount);
                if (!(realY >= -lines && realY <= compHeight + lines && realX <= compX + lines)) {
                    action = MotionEvent.ACTION_CANCEL;
                }
            } else {
                ((MultiLineStyle) edit.controller).getScaleFactor();
                int lines = (int) (0.7f * compHeight);
                if (realY < -lines || realY > compHeight + lines || realX > compX + lines) {
                    action = MotionEvent.ACTION_CANCEL;
                }
            }
        }
        switch (action) {
            // A cancel, from the system or from the out-of-area check above, resets scrolling,
            // schedules a hidden draw and restarts the caret blink.
            case MotionEvent.ACTION_CANCEL:
                edit.resetScroll();
                ((ComposeSelectionDrawable) edit.view).scheduleDraw(false, 0, 0, 0);
                ((ComposeSelectionDrawable) edit.view).postBlink(0, true, true);
                break;
            // DOWN saves the press point, used as the reference for the drag threshold, and keeps
            // the current scrollOffset in pressedIndex.
            case MotionEvent.ACTION_DOWN:
                edit.downX = x1;
                edit.downY = y1;
                edit.pressedIndex = edit.scrollOffset;
                // falls through to share the move handling
            case MotionEvent.ACTION_MOVE:
                float xDiff = x1;
                float yDiff = y1;
                float oldXDiff = edit.downX;
                float oldYDiff = edit.downY;
                float compX = Math.abs(xDiff - oldXDiff);
                float compY = Math.abs(yDiff - oldYDiff);
                ((MultiLineStyle) edit.controller).getGap();
                boolean ensureVisible;
                // DOWN always hit-tests again; MOVE does so only once the finger has moved more
                // than 5 px from the press point on either axis.
                if (action == MotionEvent.ACTION_DOWN) {
                    ensureVisible = true;
                } else {
                    if (!(compX > 5) && !(compY > 5)) {
                        ensureVisible = false;
                    } else {
                        ensureVisible = true;
                    }
                }
                if (ensureVisible) {
                    Paint p = ((BaseComposingStyle) edit.controller).textPaint;
                    p.setTextSize(((BaseComposingStyle) edit.controller).textSize);
                    Paint.FontMetricsInt fm = ((BaseComposingStyle) edit.controller).getFontMetrics(p);
                    ((BaseComposingStyle) edit.controller).getPaddingTop();
                    // Line i covers y from i * stringHeight to (i + 1) * stringHeight, with no top
                    // padding added.
                    int stringHeight = fm.bottom - fm.top;
                    int top = 0 + stringHeight;
                    edit.candidates = ((MultiLineStyle) edit.controller).segments;
                    int size = edit.candidates.size();
                    if (size > 0) {
                        boolean canScroll = false;
                        int i = 0;
                        int offset = 0;
                        while (i < size) {
                            ComposingSegment s = edit.candidates.get(i);
                            String lineWords = s.text;
                            int temp = i * stringHeight;
                            int formerTop = 0 + temp;
                            int formerBottom = temp + top;
                            if (lineWords != null && lineWords.length() > 0) {
                                // Hit test: the first line also takes any y above the text, the
                                // last line any y below it, and middle lines take y in (top,
                                // bottom]. Lines with null or empty text are never hit. Once the
                                // caret has been placed, the length of each later line is added to
                                // offset, so offset ends up as the count of characters from the
                                // caret to the end of all lines.
                                if (i != 0 || !(yDiff <= formerBottom)) {
                                    if (i != size - 1 || !(yDiff >= formerTop)) {
                                        if (i <= 0 || i >= size - 1 || !(yDiff <= formerBottom) || !(yDiff > formerTop)) {
                                            if (canScroll) {
                                                offset += lineWords.length();
                                            }
                                            i++;
                                            continue;
                                        }
                                    }
                                }
                                edit.selection[0] = i;
                                // The caret is placed only when x is left of the layout width;
                                // otherwise the row is still recorded in selection[0].
                                if (xDiff < ((BaseComposingStyle) edit.controller).layout) {
                                    int first = s.start;
                                    int lineLen = lineWords.length();
                                    // Scans prefixes from longest to shortest and keeps the first
                                    // whose width + 5 is less than x. Example: for "nihao" with x
                                    // = 40, if "ni" measures 30, then 35 < 40 gives j = 2, three
                                    // characters after the caret, and setOffset(5). If no prefix
                                    // fits and start > 0, the caret goes to start.
                                    for (int j = lineLen; j >= first; j--) {
                                        float w = p.measureText(lineWords, 0, j);
                                        ((BaseComposingStyle) edit.controller).getPaddingLeft();
                                        w += 5;
                                        if (w < xDiff) {
                                            int charsAfter = lineWords.length() - j;
                                            canScroll = true;
                                            edit.selection[1] = charsAfter;
                                            ((ComposeSelectionDrawable) edit.view).setOffset((int) (xDiff - w));
                                            offset = charsAfter;
                                            break;
                                        } else if (j == first && first > 0) {
                                            int charsAfter = lineWords.length() - j;
                                            canScroll = true;
                                            edit.selection[1] = charsAfter;
                                            ((ComposeSelectionDrawable) edit.view).setOffset((int) (xDiff - w));
                                            offset = charsAfter;
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                        // previousIndex keeps the value from before this event; scrollOffset
                        // changes only if a caret position was found.
                        edit.previousIndex = edit.scrollOffset;
                        if (canScroll) {
                            edit.scrollOffset = offset;
                        }
                    }
                    ComposeSelectionDrawable drawable = (ComposeSelectionDrawable) edit.view;
                    // clipBounds is widened with the caret bounds before and after
                    // updateSelectionBounds, so one invalidation covers both the old caret and the
                    // new one.
                    drawable.clipBounds.union(drawable.cursorBounds);
                    edit.updateSelectionBounds();
                    drawable = (ComposeSelectionDrawable) edit.view;
                    drawable.clipBounds.union(drawable.cursorBounds);
                    // A negative scrollOffset during a move hides the magnifier and skips the
                    // update. On DOWN it is clamped to 0 without scheduling a magnified draw.
                    if (edit.scrollOffset >= 0 || action != MotionEvent.ACTION_MOVE) {
                        boolean scheduled;
                        if (action == MotionEvent.ACTION_DOWN && edit.scrollOffset < 0) {
                            scheduled = false;
                            edit.scrollOffset = 0;
                        } else {
                            scheduled = true;
                        }
                        ((MultiLineStyle) edit.controller).applyLimit(edit.scrollOffset);
                        int seek = ((MultiLineStyle) edit.controller).getPageWidth();
                        boolean direction = edit.previousIndex != edit.scrollOffset;
                        // scrollOffset ends up as the value getPageWidth returns after applyLimit
                        // has received the candidate; direction compares the candidate, not this
                        // final value.
                        edit.scrollOffset = seek;
                        if (scheduled) {
                            if (edit.candidates != null && edit.selection[0] < edit.candidates.size()) {
                                // y is snapped to the middle of the selected row: row 1 with
                                // lineHeight 40 gives 60, so the magnifier follows lines, not the
                                // exact finger height.
                                y1 = (float) (((MultiLineStyle) edit.controller).lineHeight * (edit.selection[0] + 0.5D));
                            }
                            // A press shows the magnifier after 300 ms, a drag shows it at once,
                            // and other cases schedule nothing here.
                            if (action == MotionEvent.ACTION_DOWN && edit.selection[1] >= 0) {
                                ComposeSelectionDrawable drawable2 = (ComposeSelectionDrawable) edit.view;
                                ((MultiLineStyle) edit.controller).getDuration();
                                drawable2.scheduleDraw(true, 300, (int) x1, (int) y1);
                            } else if (action == MotionEvent.ACTION_MOVE) {
                                ((ComposeSelectionDrawable) edit.view).scheduleDraw(true, 0, (int) x1, (int) y1);
                            }
                        }
                        // The blink restarts only when the candidate caret offset differs from the
                        // offset before this event.
                        if (direction) {
                            ((ComposeSelectionDrawable) edit.view).postBlink(0, false, true);
                        }
                    } else {
                        ((ComposeSelectionDrawable) edit.view).scheduleDraw(false, 0, 0, 0);
                    }
                }
                break;
            // Lifting the finger resets scrolling, restarts the blink and hides the magnifier, the
            // same steps as a cancel, but with the blink call made first.
            case MotionEvent.ACTION_UP:
                edit.resetScroll();
                ((ComposeSelectionDrawable) edit.view).postBlink(0, true, true);
                ((ComposeSelectionDrawable) edit.view).scheduleDraw(false, 0, 0, 0);
                break;
        }
        return true;
    }

    @Override
    public void selectIndex(int index) {
        initDrawables();
        editController.setScrollOffset(index, true, true);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        ComposingStatus status = statusProvider.getComposingStatus();
        if (status == ComposingStatus.SHOW_PINYIN) {
            composingHelper.setBounds(left, top, right, bottom);
            return;
        } else if (status == ComposingStatus.EDIT_PINYIN) {
            initDrawables();
            editDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void clearSelection() {
        // Forwards the gesture listener's request to the outer callback, passing nothing to the
        // edit handler.
        callback.clearSelection();
    }

    @Override
    public void applyTint(SparseIntArray map) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setScale(float value) {
    }
}
