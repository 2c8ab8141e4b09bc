/*
 * Renders the pinyin composing text in one of two layouts, chosen on each frame from the status of
 * the drawable's status provider: a single scrolling line with faded clipped edges, or a
 * multi-line edit view with highlighted prefixes on each line and an optional cursor. All
 * rendering reads and writes state held by the lazily created PinyinComposingDrawable and the
 * style objects it exposes. draw, setBounds, onTouch and ComposingView all share that one
 * instance. Touch, magnifier and dismiss requests are forwarded to the drawable or to the panel,
 * so imeView must be assigned first.
 */
package app.ime.pinyin.composing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import ime.composing.api.ComposingPanel;
import ime.composing.api.MagnifierHost;
import ime.composing.api.ComposingStateListener;
import ime.composing.api.MagnifierCallback;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyles;
import app.ime.composing.style.MultiLineStyle;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.pinyin.composing.data.ComposingSegment;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.compose.view.ComposeSelectionDrawable;
import app.compose.view.ComposingTextDrawable;
import app.compose.view.PinyinComposingDrawable;
import widget.grid.LayoutItem;
import ui.layout.TouchListener;
import common.graphics.CanvasUtils;

import java.util.ArrayList;

/**
 * View to handle pinyin composing content.
 */
public class ComposingTextView extends LayoutItem implements TouchListener, MagnifierHost, ComposingStateListener {

    // host receiving composing status changes and magnifier requests.
    public ComposingPanel imeView;

    /** Composing styles. */
    public ComposingStyles session;
    /**
     * Constructor context kept so the PinyinComposingDrawable can be built later, in draw, in
     * setBounds or by ComposingView.
     */
    public Context context2;

    /** Drawable for pinyin composing edition. */
    public PinyinComposingDrawable textDrawable;

    public ComposingTextView(Context context, ComposingStyles textStyles) {
        super(context);
        touchListener = this;

        this.session = textStyles;
        this.context2 = context;
    }

    /**
     * Re-implementation of {@link LayoutItem#draw(android.graphics.Canvas)}
     * @param canvas
     *          The dedicated Canvas for drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        super.drawBackground(canvas);

        // Nothing beyond the background is drawn until imeView is assigned, and only then is the
        // drawable created here.
        ComposingPanel hostView = imeView;
        if (hostView != null) {
            if(textDrawable == null) {
                textDrawable = new PinyinComposingDrawable(hostView, this, this, session,
                        context2, "ComposingTextDrawable");
            }
            PinyinComposingDrawable pinyinDrawable = textDrawable;
            // The layout is chosen from the drawable's own statusProvider, not from imeView; if it
            // is null, only the background is drawn.
            ComposingPanel owner = pinyinDrawable.statusProvider;
            if (owner != null) {
                ComposingStatus composingStatus = owner.getComposingStatus();
                if (composingStatus == ComposingStatus.SHOW_PINYIN) {
                    // single line: the typed pinyin scrolls and its clipped edges fade out
                    ComposingTextDrawable textPart = pinyinDrawable.composingHelper;
                    // Every style value is reached through casts of the model, so it must be a
                    // BaseComposingStyle and, further down, a SpellErrorStyle; a null model or a
                    // null or empty text draws nothing past the background.
                    DrawableComposingModel model = textPart.data;
                    if (model != null) {
                        String text = ((BaseComposingStyle) model).getComposingText();
                        if (text != null && text.length() != 0) {
                            Paint backgroundPaint = ((BaseComposingStyle) textPart.data).getBackgroundPaint();
                            BaseComposingStyle style = (BaseComposingStyle) textPart.data;
                            int[] areaSize = style.size;
                            // The background drawable spans the full layout width and the style's
                            // size[1] height; when drawDrawable returns false, a square-cornered
                            // rectangle in the background colour is filled over the same area
                            // instead.
                            if (!CanvasUtils.drawDrawable(canvas, style.getBackgroundDrawable(), 0, 0,
                                    ((BaseComposingStyle) textPart.data).layoutWidth, areaSize[1], -1)) {
                                ((BaseComposingStyle) textPart.data).prepareBackgroundPaint();
                                CanvasUtils.fillRoundRect(canvas, backgroundPaint,
                                        ((BaseComposingStyle) textPart.data).getBackgroundColor(), 0.0F, 0.0F,
                                        ((BaseComposingStyle) textPart.data).layoutWidth, areaSize[1], 0.0F, 0.0F, -1);
                            }
                            DrawableComposingModel textModel = textPart.data;
                            Paint textPaint = ((BaseComposingStyle) textModel).textPaint;
                            SpellErrorStyle scrollStyle = (SpellErrorStyle) textModel;
                            // cursorX is where the cursor should land on screen; textWidth is the
                            // full measured width of the text.
                            int cursorX = scrollStyle.cursorX;
                            int textWidth = scrollStyle.getTextWidth();
                            // restart scrolling when the text changed
                            if (textWidth != textPart.lastPosition || !text.equals(textPart.lastText)) {
                                textPart.lastPosition = textWidth;
                                textPart.scrollOffset = 0;
                            }
                            textPart.lastText = text;
                            BaseComposingStyle lineStyle = (BaseComposingStyle) textPart.data;
                            int contentWidth = lineStyle.textWidth;
                            int viewWidth = lineStyle.layoutWidth;
                            // Only text wider than the view needs placing and edge fades; narrower
                            // text is drawn from x = 5.
                            if (contentWidth > viewWidth) {
                                lineStyle.getPaddingLeft();
                                ((BaseComposingStyle) textPart.data).getPaddingTop();
                                int layerBottom = ((BaseComposingStyle) textPart.data).size[1];
                                ((SpellErrorStyle) textPart.data).updateCursorOffset();
                                int saveCount;
                                // With no scroll, the text position is chosen from the cursor.
                                // saveCount is taken before any saveLayer, so the single
                                // restoreToCount at the end pops every layer this pass pushed,
                                // whether one or two.
                                if (textPart.scrollOffset == 0) {
                                    float top;
                                    float right;
                                    Paint fadePaint;
                                    float left;
                                    float bottom;
                                    SpellErrorStyle cursorStyle = (SpellErrorStyle) textPart.data;
                                    int cursorOffset = (int) cursorStyle.cursorOffset;
                                    int tail = cursorStyle.getTextWidth() - cursorOffset;
                                    saveCount = canvas.getSaveCount();
                                    // Case 1: the cursor sits near the text's start, so the text
                                    // is drawn from x = 5 and only the right 25px strip fades.
                                    // Example: view 300, text 500, cursorX 200, cursorOffset 150:
                                    // 150 + 5 <= 200, so the text starts at 5.
                                    if (cursorOffset + 5 <= cursorX) {
                                        left = viewWidth - 25;
                                        top = 0;
                                        right = viewWidth;
                                        bottom = layerBottom;
                                        // Flag 31 is Canvas.ALL_SAVE_FLAG. The layer spans the
                                        // view, since it clips what is drawn in it; the fade rect
                                        // drawn at the end affects just its strip.
                                        canvas.saveLayer(0.0F, top, right, bottom, null, 31);
                                        textPart.clipOffset = 5;
                                        textPart.drawComposingText(canvas, textPaint, text, 5);
                                        fadePaint = ((SpellErrorStyle) textPart.data).getFadePaint(2, right, top);
                                    } else if (tail + 5 <= viewWidth - cursorX) {
                                        top = 0;
                                        right = 25;
                                        bottom = layerBottom;
                                        canvas.saveLayer(0.0F, top, viewWidth, bottom, null, 31);
                                        textPart.drawComposingText(canvas, textPaint, text, textPart.clipOffset = viewWidth - contentWidth);
                                        fadePaint = ((SpellErrorStyle) textPart.data).getFadePaint(0, 0.0F, top);
                                        left = 0.0F;
                                    } else {
                                        top = 0;
                                        float leftFadeRight = 25;
                                        bottom = layerBottom;
                                        canvas.saveLayer(0.0F, top, viewWidth, bottom, null, 31);
                                        left = viewWidth - 25;
                                        right = viewWidth;
                                        canvas.saveLayer(0.0F, top, right, bottom, null, 31);
                                        textPart.drawComposingText(canvas, textPaint, text, textPart.clipOffset = cursorX - cursorOffset);
                                        // The left fade goes into the inner layer at once; the
                                        // right fade is drawn after the branch, as in the other
                                        // two cases.
                                        canvas.drawRect(0.0F, top, leftFadeRight, bottom,
                                                ((SpellErrorStyle) textPart.data).getFadePaint(0, 0.0F, top));
                                        fadePaint = ((SpellErrorStyle) textPart.data).getFadePaint(2, right, top);
                                    }
                                    // The fade rect picked by the case above is drawn over the
                                    // text while its layer is still open.
                                    canvas.drawRect(left, top, right, bottom, fadePaint);
                                } else {
                                    saveCount = canvas.getSaveCount();
                                    // A nonzero scroll shifts the stored clipOffset, and an edge
                                    // fades only when the text crosses the 5px margin on that
                                    // side, with lastPosition as the text width. Example:
                                    // clipOffset -200, scrollOffset 50, text 500, view 300: x =
                                    // -150, so the left fades, and -150 + 500 + 5 > 300 fades the
                                    // right too.
                                    int x = textPart.clipOffset + textPart.scrollOffset;
                                    boolean fadeLeft = x < 5;
                                    boolean fadeRight = x + textPart.lastPosition + 5 > viewWidth;
                                    if (fadeLeft) {
                                        // A layer is pushed only for each edge that fades, so
                                        // zero, one or two layers are open before restoreToCount.
                                        canvas.saveLayer(0.0F, 0, viewWidth, layerBottom, null, 31);
                                    }
                                    if (fadeRight) {
                                        canvas.saveLayer(0.0F, 0, viewWidth, layerBottom, null, 31);
                                    }
                                    textPart.drawComposingText(canvas, textPaint, text, textPart.clipOffset + textPart.scrollOffset);
                                    if (fadeLeft) {
                                        float top = 0;
                                        canvas.drawRect(0.0F, top, 25, layerBottom,
                                                ((SpellErrorStyle) textPart.data).getFadePaint(0, 0.0F, top));
                                    }
                                    if (fadeRight) {
                                        float top = 0;
                                        float right = viewWidth;
                                        Paint fadePaint = ((SpellErrorStyle) textPart.data).getFadePaint(2, right, top);
                                        float bottom = layerBottom;
                                        float left = viewWidth - 25;
                                        canvas.drawRect(left, top, right, bottom, fadePaint);
                                    }
                                }
                                canvas.restoreToCount(saveCount);
                            } else {
                                lineStyle.getPaddingLeft();
                                // Text that fits is drawn at x = 5, while clipOffset is stored as
                                // 0 for any later scroll.
                                textPart.drawComposingText(canvas, textPaint, text, 5);
                                textPart.clipOffset = 0;
                            }
                        }
                    }
                } else if (composingStatus == ComposingStatus.EDIT_PINYIN) {
                    // multi line: each line draws its converted part underlined
                    pinyinDrawable.initDrawables();
                    ComposeSelectionDrawable selection = pinyinDrawable.editDrawable;
                    selection.lines = ((MultiLineStyle) selection.host).segments;
                    ArrayList<ComposingSegment> lines = selection.lines;
                    if (lines != null && lines.size() != 0) {
                        Paint backgroundPaint = ((BaseComposingStyle) selection.host).getBackgroundPaint();
                        Rect bounds = selection.getBounds();
                        // As in show mode, the background drawable is tried first, and a plain
                        // fill in the background colour covers the selection bounds when it is not
                        // drawn.
                        if (!CanvasUtils.drawDrawable(canvas, ((BaseComposingStyle) selection.host).getBackgroundDrawable(),
                                bounds.left, bounds.top, bounds.right, bounds.bottom, -1)) {
                            ((BaseComposingStyle) selection.host).prepareBackgroundPaint();
                            CanvasUtils.fillRoundRect(canvas, backgroundPaint,
                                    ((BaseComposingStyle) selection.host).getBackgroundColor(), bounds.left, bounds.top,
                                    bounds.right, bounds.bottom, 0.0F, 0.0F, -1);
                        }
                        BaseComposingStyle style = (BaseComposingStyle) selection.host;
                        Paint textPaint = style.textPaint;
                        textPaint.setTextSize(style.textSize);
                        Rect textBounds = selection.getBounds();
                        ((BaseComposingStyle) selection.host).getPaddingLeft();
                        // Lines start 5px inside the selection bounds. The first baseline sits one
                        // ascent (-top, a positive value) below the top of the bounds, and each
                        // later line lies one full line height lower. Example: top -40, bottom 10,
                        // bounds.top 0: baseline 40, line height 50, third line at 140.
                        int x = textBounds.left + 5;
                        Paint.FontMetricsInt fontMetrics = ((BaseComposingStyle) selection.host).getFontMetrics(textPaint);
                        int ascent = -fontMetrics.top;
                        ((BaseComposingStyle) selection.host).getPaddingTop();
                        int baseline = textBounds.top + ascent;
                        int lineHeight = fontMetrics.bottom - fontMetrics.top;
                        int size = selection.lines.size();
                        for (int index = 0; index < size; index++) {
                            ComposingSegment segment = selection.lines.get(index);
                            int start = segment.start;
                            int y = index * lineHeight + baseline;
                            String text = segment.text;
                            // segment.start splits a line: characters before it are drawn
                            // underlined in the highlight colour at x, and the rest up to end in
                            // the text colour at x plus segment.offset. The shared textPaint keeps
                            // the last colour and underline setting after the loop.
                            if (start >= 0) {
                                textPaint.setColor(((BaseComposingStyle) selection.host).getHighlightColor());
                                textPaint.setUnderlineText(true);
                                canvas.drawText(text, 0, start, x, y, textPaint);
                            }
                            if (start < segment.end) {
                                textPaint.setColor(((BaseComposingStyle) selection.host).getTextColor());
                                textPaint.setUnderlineText(false);
                                canvas.drawText(text, start, segment.end, segment.offset + x, y, textPaint);
                            }
                        }
                        // In state 1 the cursor drawable is drawn at cursorBounds, tinted with the
                        // text colour unless underlined is set, and clipBounds is set to the same
                        // rectangle.
                        if (selection.state == 1) {
                            if (!selection.underlined) {
                                CanvasUtils.setTint(selection.cursorDrawable,
                                        ((BaseComposingStyle) selection.host).getTextColor());
                            }
                            CanvasUtils.drawDrawable(canvas, selection.cursorDrawable, selection.cursorBounds, -1);
                            selection.clipBounds.set(selection.cursorBounds);
                        }
                    }
                }
            }
        }
    }

    /** Re-implementation of {@link ComposingPopup#selectIndex(int)}. */
    @Override
    public void selectIndex(int state) {
    }

    /** Re-implementation of {@link ComposingPopup#showMagnifier(int, int, MagnifierCallback)}. */
    @Override
    public void showMagnifier(int offset, int state, MagnifierCallback callback) {
        // Forwarded unchanged to the panel, so imeView must be set.
        this.imeView.showMagnifier(offset, state, callback);
    }

    /** Re-implementation of {@link ComposingPopup#setAnchorRect(Rect)}. */
    @Override
    public void setAnchorRect(Rect rect) {
        this.setBounds(rect);
    }

    /** Re-implementation of {@link ComposingPopup#dismiss()}. */
    @Override
    public void dismiss() {
        imeView.dismiss();
    }

    /** Re-implementation of {@link ComposingStateListener#clearSelection()} */
    @Override
    public void clearSelection() {
        // Clearing the selection only invalidates this item's bounds so that it redraws.
        invalidateBounds();
    }

    /** Re-implementation of {@link TouchListener#onTouch(LayoutItem, MotionEvent)} */
    @Override
    public boolean onTouch(LayoutItem item, MotionEvent event) {
        // Relies on draw or setBounds having created textDrawable; all touch handling lives in the
        // drawable.
        textDrawable.handleTouch(event);
        return true;
    }

    /**
     * Re-implementation of {@link LayoutItem#setBounds(int, int, int, int)}
     * @param left
     *          The left position
     * @param top
     *          The top position
     * @param right
     *          The right position
     * @param bottom
     *          The bottom position
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // Unlike draw, creation here does not wait for imeView, so a drawable built before imeView
        // is assigned receives whatever imeView holds at that moment.
        PinyinComposingDrawable pinyinComposingDrawable = textDrawable;
        if (pinyinComposingDrawable == null) {
            this.textDrawable = pinyinComposingDrawable = new PinyinComposingDrawable(imeView, this, this, session,
                    context2, "ComposingTextDrawable");
        }

        // The drawable gets this item's bounds on every call, which keeps the two in step.
        pinyinComposingDrawable.setBounds(left, top, right, bottom);
    }

}
