/*
 * Draws multi-line composing text with a background and an optional cursor, and drives a magnifier
 * through a Handler. Each draw re-reads the segments from the host and paints each one on its own
 * baseline: a highlighted, underlined prefix followed by the remaining text in the normal color.
 * The cursor is painted only while state is 1, and its bounds are copied into clipBounds. Blink
 * messages repost themselves and hand clipBounds to the listener as the anchor. Magnifier show and
 * hide requests go through scheduleDraw, which drops any pending show or hide first.
 */
package app.compose.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import app.compose.api.ComposeTarget;
import app.drawable.TintableDrawable;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.MultiLineStyle;
import app.ime.pinyin.composing.data.ComposingSegment;
import app.ime.pinyin.composing.model.EditableComposingModel;
import common.graphics.CanvasUtils;
import ime.composing.api.MagnifierHost;
import ime.composing.api.MagnifierCallback;

import java.util.ArrayList;

public class ComposeSelectionDrawable extends TintableDrawable implements MagnifierCallback, ComposeTarget {

    /**
     * Show and hide use codes 1 and 3, distinct from blink's code 0, so removeMessages can cancel
     * each kind separately.
     */
    private static final int DEFERRED_SHOW = 1 << 0;
    private static final int DEFERRED_HIDE = 3;

    public MessageHandler mHandler;
    public int[] position;
    public int offset;
    public EditableComposingModel host;
    public Rect cursorBounds;
    public Drawable cursorDrawable;
    public boolean underlined;
    public MagnifierHost listener;

    public ArrayList<ComposingSegment> lines;
    public Rect clipBounds;
    public ComposeSelectionDrawable(final EditableComposingModel host, MagnifierHost listener, String name) {
        super(name);
        this.host=host;
        this.listener=listener;
        this.mHandler = new MessageHandler();
        this.position = new int[2];
        this.cursorBounds = new Rect();
        this.clipBounds = new Rect();
        // The host is cast to MultiLineStyle here, so construction throws ClassCastException for
        // any other model type.
        this.cursorDrawable = ((MultiLineStyle)host).cursorDrawable;
    }
    /**
     * The x and y values travel as arg1 and arg2 and reach showMagnifier unchanged; they are
     * ignored for hide.
     */
    public void scheduleDraw(boolean show, int delay, int x, int y) {
        scheduleDraw(show?DEFERRED_SHOW:DEFERRED_HIDE, delay, x, y);
    }

    private void scheduleDraw(int event, int delay, int x, int y) {
        // Only the latest show or hide request stays queued; pending blink messages are left
        // alone.
        cancelMessages();
        final Message message = mHandler.obtainMessage(event,x,y);
        // A zero or negative delay still posts through the queue, so the listener is called later
        // on the handler's thread, not inside this call.
        if (delay <= 0){
            mHandler.sendMessage(message);
        }else {
            mHandler.sendMessageDelayed(message,delay);
        }
    }

    public final void cancelMessages(){
        mHandler.removeMessages(DEFERRED_SHOW);
        mHandler.removeMessages(DEFERRED_HIDE);
    }
    @Override
    public void draw(Canvas canvas) {
        lines = ((MultiLineStyle)host).segments;
        // With no segments, nothing is painted at all, not even the background.
        if (lines==null||lines.size()==0)return;
        Paint paint =((BaseComposingStyle) host).getBackgroundPaint();
        Rect target=getBounds();
        // If the host's background drawable is not drawn, the bounds are filled with the plain
        // background color instead.
        if(!CanvasUtils.drawDrawable(canvas,((BaseComposingStyle) host).getBackgroundDrawable(), target.left, target.top, target.right, target.bottom, -1)) {
            ((BaseComposingStyle) host).prepareBackgroundPaint();
            CanvasUtils.fillRoundRect(canvas,paint,
                    ((BaseComposingStyle) host).getBackgroundColor(), target.left, target.top, target.right, target.bottom,0,0,-1);
        }
        paint=((BaseComposingStyle) host).textPaint;
        paint.setTextSize(((BaseComposingStyle) host).textSize);
        target=getBounds();
        ((BaseComposingStyle) host).getPaddingLeft();
        int textX = target.left + 5;
        Paint.FontMetricsInt fontMetricsInt = ((BaseComposingStyle) host).getFontMetrics(paint);
        // The first baseline sits one font-top below the bounds. For example, with top -30 and
        // bottom 8, lineHeight is 38 and line i has its baseline at target.top + 30 + 38i.
        int y = fontMetricsInt.top * -1;
        ((BaseComposingStyle) host).getPaddingTop();
        y = target.top + (y + 0);
        int lineHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        int N = lines.size();
        for (int i = 0; i < N; i++) {
            ComposingSegment composedLine = lines.get(i);
            int L = composedLine.start;
            int baseline = (i * lineHeight) + y;
            String line = composedLine.text;
            // A negative start means there is no highlighted prefix. Otherwise chars [0, start)
            // are drawn highlighted and underlined.
            if (L >= 0) {
                paint.setColor(((BaseComposingStyle) host).getHighlightColor());
                paint.setUnderlineText(true);
                canvas.drawText(line, 0, L, textX, baseline, paint);
            }
            // The rest, [max(start, 0), end), uses the text color without underline and is shifted
            // by the segment offset. For example, with start 2 and end 5, chars 2 to 4 are drawn
            // at textX + offset.
            if (L < composedLine.end) {
                paint.setColor(((BaseComposingStyle) host).getTextColor());
                paint.setUnderlineText(false);
                canvas.drawText(line, Math.max(L, 0), composedLine.end, textX + composedLine.offset, baseline, paint);
            }

        }
        // The cursor is tinted with the text color unless underlined is set. Its bounds are saved
        // so the next blink message anchors the magnifier there.
        if (state == 1) {
            if (!this.underlined) {
                CanvasUtils.setTint(cursorDrawable, ((BaseComposingStyle) host).getTextColor());
            }
            CanvasUtils.drawInRect(canvas,cursorDrawable,cursorBounds,-1);
            clipBounds.set(cursorBounds);
        }

    }
    @Override
    public void setAlpha(int alpha) {

    }
    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }
    @Override
    public int getOpacity() {
        return 0;
    }
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setScale(float sx) {

    }

    @Override
    public void applyTint(SparseIntArray map) {

    }

    /**
     * Removing pending code-0 messages first keeps a single blink chain. The faster flag becomes
     * arg2 as 1 or -1, which the handler stores as state.
     */
    public void postBlink(int deplay,boolean show,boolean faster){
        mHandler.removeMessages(0);
        Message msg = mHandler.obtainMessage(0,show?1:0,faster?1:-1);
        if (deplay > 0) {
            mHandler.sendMessageDelayed(msg, deplay);
        } else {
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Only state 1 paints the cursor. Blink messages alternate it between 1 and -1.
     */
    public int state = -1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this drawable.
     */
    public class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFERRED_SHOW:
                    listener.showMagnifier(msg.arg1,msg.arg2,ComposeSelectionDrawable.this);
                    break;
                case DEFERRED_HIDE:
                    listener.dismiss();
                    break;
                case 0:
                    // arg1 keeps the blinking going, arg2 carries the new cursor state
                    boolean blink = msg.arg1==1;
                    state = msg.arg2;
                    // The anchor is refreshed on every blink, visible or hidden, with the cursor
                    // rect from the last draw that showed it.
                    listener.setAnchorRect(clipBounds);
                    if (blink) {
                        // The call passes state == -1 as the faster flag, so the next state is the
                        // opposite: -1 becomes 1 and 1 becomes -1. The cursor therefore toggles
                        // every 600 ms while arg1 stays 1.
                        postBlink(600,blink,state==-1);
                    }
                    break;
            }
        }
    }

    public void setOffset(int offset) {
        this.offset=offset;
    }

}
