/*
 * Scrolls single-line composing text sideways and places the caret on a tap. onComposeTouch passes
 * each event to a GestureDetector that calls back into this object's onScroll and onSingleTapUp.
 * onScroll moves scrollOffset on scrollState within 5 px margins so neither end of the text leaves
 * a gap, then clears any selection. onSingleTapUp measures prefixes of the composing text against
 * the tap x corrected by the scroll, switches to EDIT_PINYIN and selects the character count after
 * the tap.
 */
package app.ime.touch;

import android.content.Context;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.compose.api.ComposeMarker;
import app.compose.api.ComposeTouchListener;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.ComposingStyleContext;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import app.compose.view.ComposingTextDrawable;
import ime.composing.api.ComposingStateListener;
import ime.composing.api.ComposingPanel;

/**
 * 预编辑区的滚动与点按手势处理
 */

public class ImeGestureListener extends GestureDetector.SimpleOnGestureListener implements ComposeTouchListener {

    /**
     * Cast to BaseComposingStyle and SpellErrorStyle, so the instance must be both.
     */
    public DrawableComposingModel candidateView;
    public ComposingPanel inputHandler;
    public ComposingStateListener candidateManager;
    /**
     * Cast to ComposingTextDrawable; its scrollOffset and clipOffset drive both scrolling and tap
     * positioning.
     */
    public ComposeMarker scrollState;
    public GestureDetector detector;

    public ImeGestureListener(DrawableComposingModel candidateView, ComposingPanel inputHandler,
                              ComposingStateListener candidateManager, ComposeMarker scrollState, Context context) {

        this.candidateView = candidateView;
        this.inputHandler = inputHandler;
        this.candidateManager = candidateManager;
        this.scrollState = scrollState;

        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onComposeTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        BaseComposingStyle style = (BaseComposingStyle) candidateView;
        float maxWidth = style.visibleWidth;
        style.getOffset();
        ((BaseComposingStyle) candidateView).getOffset();

        // 如果文字没超出总宽度, 则保持默认, 不滚动
        int textWidth = ((SpellErrorStyle) candidateView).textWidth;
        // Text fits when its width plus a 5 px margin on each side is within the visible width;
        // then nothing scrolls.
        if (textWidth + 5 + 5 <= maxWidth)
            return false;

        int vbox_left = ((ComposingTextDrawable) scrollState).scrollOffset;
        int vbox_width = ((ComposingTextDrawable) scrollState).clipOffset;

        // 向右移动distanceX到0为止
        if (vbox_left + vbox_width == 5 && distanceX < 0)
            return false;

        // 总宽度为向左移动distanceX, 到文字末尾为止
        int right = vbox_width + textWidth;
        if (Float.compare(right + vbox_left + 5, maxWidth) == 0 && distanceX > 0)
            return false;

        // 这里是线性滚动
        int move_dst = (int) (vbox_left - distanceX);
        // Example: clipOffset 0, offset -20, distanceX -30: move_dst is 10, left_pos 5 is
        // positive, so move_dst is pinned to 5.
        int left_pos = vbox_width + move_dst - 5;

        // 向右移动distanceX到0为止
        if (left_pos > 0)
            move_dst = 5 - vbox_width;

        // 总宽度为向左移动distanceX, 到文字末尾为止
        if (right + move_dst + 5 < maxWidth) {
            // Example: visible 200, clipOffset 0, text 300: any offset below -105 is pinned to
            // -105, putting the text end plus 5 exactly at 200.
            int start =  (int) (maxWidth - vbox_width - textWidth - 5);
            move_dst = start;
        }

        ((ComposingTextDrawable) scrollState).scrollOffset = move_dst;

        // 滚动时取消选中的文字
        candidateManager.clearSelection();
        return true;
    }

    /**
     * Returns true in every case, so the tap is always consumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // 点击时选中的文字
        boolean enabled = candidateView != null;
        if (!enabled)
            return true;

        int x = (int) e.getX();
        int y = (int) e.getY();
        BaseComposingStyle style = (BaseComposingStyle) candidateView;
        // Taps right of the layout or below the total height are ignored.
        boolean hit_blank = x > style.layout || y > style.totalHeight;
        if (hit_blank)
            return true;

        boolean component = ((ComposingStyleContext) inputHandler.getComposingData()).hasComposing();
        boolean down = component;

        if (false == down)
            return true;

        float eventX = e.getX();
        e.getY();

        Paint paintOld = style.textPaint;
        paintOld.setTextSize(style.textSize);

        // 找准点击位置
        String cache = ((BaseComposingStyle) candidateView).composingText;
        int cx = (int) (eventX - ((ComposingTextDrawable) scrollState).scrollOffset);

        // 取文本框的偏移量
        int charIndex = 0;
        int size = cache.length();
        int vbox_width = ((ComposingTextDrawable) scrollState).clipOffset;
        if (size > 0) {
            int index;
            charIndex = size;
            // The first prefix whose width plus clipOffset is left of cx fixes the caret;
            // charIndex is the count of characters after it, or the full length if none fits.
            // Example: "abcd" at 10 px each, cx 25: index 2 gives 20, so charIndex is 2.
            for (index = cache.length(); index >= 0; index--) {

                float textWidth = paintOld.measureText(cache, 0, index);

                if (textWidth + vbox_width < cx) {
                    charIndex = size - index;
                    break;
                }
            }
        }

        // 切换到拼音编辑状态并定位光标
        inputHandler.setComposingStatus(ComposingStatus.EDIT_PINYIN);
        candidateManager.selectIndex(charIndex);
        return true;
    }
}
