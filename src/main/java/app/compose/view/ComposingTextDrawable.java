package app.compose.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import app.cache.decoder.model.InputState;
import app.cache.engine.CandidateStore;
import app.compose.api.ComposeMarker;
import app.drawable.TintableDrawable;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.composing.style.SpellErrorStyle;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import common.graphics.CanvasUtils;

import java.util.ArrayList;

public class ComposingTextDrawable extends TintableDrawable implements ComposeMarker {
    public DrawableComposingModel data;
    public int lastPosition;
    public String lastText;
    public int scrollOffset;
    public int clipOffset;
    public ComposingTextDrawable(DrawableComposingModel data) {
        super("ComposingShowingDrawable");
        this.data = data;
    }
    @Override
    public void draw(Canvas canvas) {
        if (data==null)return;
        String text = ((BaseComposingStyle)data).getComposingText();
        if(text==null||text.length()==0) return;
        /**
         * 擦除、画笔
         */
        Paint paint =((BaseComposingStyle) data).getBackgroundPaint();
        int[] h_drawable= ((BaseComposingStyle) data).size;
        if(!CanvasUtils.drawDrawable(canvas,((BaseComposingStyle) data).getBackgroundDrawable(), 0, 0, ((BaseComposingStyle) data).layout, h_drawable[1], -1)) {
            ((BaseComposingStyle) data).prepareBackgroundPaint();
            CanvasUtils.fillRoundRect(canvas,paint,
                    ((BaseComposingStyle) data).getBackgroundColor(), 0, 0, ((BaseComposingStyle) data).layout, h_drawable[1]
                    ,0,0,-1);
        }
        paint = ((BaseComposingStyle) data).textPaint;
        int index = ((SpellErrorStyle) data).cursorX;
        int measureWidth = ((SpellErrorStyle)data).getTextWidth();
        if (measureWidth != lastPosition || !text.equals(lastText)) {
            lastPosition = measureWidth;
            scrollOffset = 0;
        }
        lastText = text;
        if (((BaseComposingStyle) data).textWidth > ((BaseComposingStyle) data).visibleWidth) {
            /**
             * 计算屏幕宽度，文字高度
             */
            ((BaseComposingStyle)data).getPaddingLeft();
            ((BaseComposingStyle) data).getPaddingTop();
            int y = 0 + ((BaseComposingStyle) data).size[1];
            int measuredWidth = ((BaseComposingStyle) data).visibleWidth;
            int N = text.length();
            /**
             * 计算光标距离
             */
            ((SpellErrorStyle)data).updateCursorOffset();
            int i;
            if (scrollOffset == 0) {
                i = (int) ((SpellErrorStyle) data).cursorOffset;
                measureWidth = ((SpellErrorStyle) data).getTextWidth() - i;
                int state = canvas.getSaveCount();
                if (i+5<=index) {
                    canvas.saveLayer(measuredWidth-25,0, measuredWidth,y, null, Canvas.ALL_SAVE_FLAG);
                    clipOffset=5;
                    drawComposingText(canvas,paint,text,clipOffset);
                    canvas.drawRect(measuredWidth - 25, 0, measuredWidth, y,((SpellErrorStyle) data).getFadePaint(2,measuredWidth, 0));
                }else if(measureWidth +5 <=measuredWidth-index){
                    canvas.saveLayer(0,0, 25,y, null, Canvas.ALL_SAVE_FLAG);
                    clipOffset=measuredWidth-((BaseComposingStyle) data).textWidth;
                    drawComposingText(canvas,paint,text,clipOffset);
                    canvas.drawRect(0,0, 25, y, ((SpellErrorStyle) data).getFadePaint(0, 0, 0));
                } else {
                    canvas.saveLayer(0,0, 25,y, null, Canvas.ALL_SAVE_FLAG);
                    canvas.saveLayer(measuredWidth-25,0, measuredWidth,y, null, Canvas.ALL_SAVE_FLAG);
                    clipOffset=index-i;
                    drawComposingText(canvas,paint,text,clipOffset);
                    canvas.drawRect(0,0, 25, y, ((SpellErrorStyle) data).getFadePaint(0, 0, 0));
                    canvas.drawRect(measuredWidth - 25, 0, measuredWidth, y,((SpellErrorStyle) data).getFadePaint(2,measuredWidth, 0));
                }

                canvas.restoreToCount(state);
            }
            else {
                int state = canvas.getSaveCount();
                boolean isInLeft = this.clipOffset + this.scrollOffset < 5;
                boolean isInRight = this.clipOffset + this.scrollOffset + measureWidth + 5 > measuredWidth;
                if (isInLeft) {
                    canvas.saveLayer(0, 0, 25, y, null, Canvas.ALL_SAVE_FLAG);
                }
                if (isInRight) {
                    canvas.saveLayer(measuredWidth - 25, 0, measuredWidth, y, null, Canvas.ALL_SAVE_FLAG);
                }
                drawComposingText(canvas, paint, text, this.clipOffset + this.scrollOffset);
                if (isInLeft) {
                    canvas.drawRect(0, 0, 25, y, ((SpellErrorStyle) data).getFadePaint(0, 0, 0));
                }
                if (isInRight) {
                    canvas.drawRect(measuredWidth - 25, 0, measuredWidth, y, ((SpellErrorStyle) data).getFadePaint(2, measuredWidth, 0));
                }
                canvas.restoreToCount(state);
            }
        }
        else {
            ((BaseComposingStyle)data).getPaddingLeft();
            drawComposingText(canvas, paint, text, 5);
            this.clipOffset = 0;
        }
    }
    public final void drawComposingText(Canvas c, Paint p,String text, int baseX){
        if (text == null) {
            return;
        }
        Paint.FontMetricsInt fmi = ((BaseComposingStyle) data).getFontMetrics(p);
        int y = -fmi.top;
        ((BaseComposingStyle) data).getPaddingTop();
        int y2 = y + 0;
        int N = text.length();
        DrawableComposingModel old = data;
        int start = ((SpellErrorStyle) old).start;
        int end = ((SpellErrorStyle) old).end;
        if (((BaseComposingStyle) old).textWidth > ((BaseComposingStyle) old).visibleWidth) {
            ((BaseComposingStyle) old).getPaddingTop();
            c.clipRect(0, 0, ((BaseComposingStyle) old).visibleWidth, (0 + (fmi.bottom - fmi.top)));
        }
        if (start <= end && end <= N) {
            //已经选择的标颜色并加下划线
            if (start > 0) {
                p.setTextSize(((BaseComposingStyle) data).textSize);
                p.setColor(((BaseComposingStyle) data).getHighlightColor());
                p.setUnderlineText(true);
                c.drawText(text, 0, start, (float) baseX, (float) y2, p);
            }
            p.setColor(((BaseComposingStyle) data).getTextColor());
            p.setUnderlineText(false);
            //尚未选择的标颜色
            c.drawText(text, start, end, (int) (((float) baseX) + ((SpellErrorStyle) data).selectionOffsetX), (float) y2, p);
            if (end < N) {
                int color = ((BaseComposingStyle) data).getHintColor();
                p.setColor(color);
                c.drawText(text, end, N, ((int) ((SpellErrorStyle) data).tailOffsetX) + baseX, (float) y2, p);
            }
            ArrayList<Byte> hintList = null;
            SpellErrorStyle errorDrawable = (SpellErrorStyle)data;
            if (errorDrawable.settings.correctionEnabled && errorDrawable.settings.correctionFlag) {
                InputState inputState = ((CandidateStore)errorDrawable.cacheListener).state.inputState;
                if (inputState!=null){
                    hintList = inputState.candidates;
                    if (hintList==null) {
                        if (inputState.after != null && inputState.after.length != 0) {
                            // collect [start, end] index pairs of the runs marked with '\u0001'
                            hintList = new ArrayList<Byte>();
                            int j = inputState.composing.length() - inputState.start;
                            boolean last = true;
                            int runStart=0;
                            for (int i = 0; i < j; i++) {
                                char c2 = inputState.after[inputState.start + i];
                                if ((c2 == '\u0001' || i == j - 1) && last) {
                                    //开始
                                    if (i==j-1&&c2=='\u0001'){
                                        hintList.add((byte) i);
                                        hintList.add((byte) i);
                                    }
                                    runStart = i;
                                    last = false;
                                } else if ((c2 != '\u0001' || i == j - 1) && !last) {
                                    int runEnd = i==j-1&&c2=='\u0001' ? i : i - 1;
                                    hintList.add((byte) runStart);
                                    hintList.add((byte) runEnd);
                                    last = true;
                                    //结束
                                }
                            }
                        }
                    }
                }
            }
            if (hintList != null) {
                int startX = (int) (((float) baseX) + ((SpellErrorStyle) data).selectionOffsetX);
                ((BaseComposingStyle) data).getPaddingTop();
                int underlineStartY = ((BaseComposingStyle) data).totalHeight - 0 - ((SpellErrorStyle) data).wavyLineHeight;
                int offset = ((SpellErrorStyle) data).start;
                N = hintList.size();
                if (N != 0 && N % 2 == 0) {
                    for (int i = 0; i < N; i += 2) {
                        int start2 = hintList.get(i).byteValue();
                        int end2 = hintList.get(i + 1).byteValue();
                        int underlineWidth = ((SpellErrorStyle) data).wavyLineWidth;
                        int underlineHeight = ((SpellErrorStyle) data).wavyLineHeight;
                        Drawable mWavyLine = ((SpellErrorStyle) data).wavyLineDrawable;
                        int startXOfUnderline = (int) (p.measureText(text, offset, start2 + offset) + ((float) startX));
                        end = end2 + offset + 1;
                        if (end > text.length()) {
                            end = text.length();
                        }
                        float width = (float) ((int) p.measureText(text.substring(start2 + offset, end)));
                        int count = (int) (width / ((float) underlineWidth));
                        if (count==0) {
                            count=1;
                        }
                        int length = underlineWidth * count;
                        if (((float) length) < width) {
                            ((SpellErrorStyle) data).getOffsetRatio();
                            if (((float) underlineWidth) - (width - ((float) length)) < ((float) underlineWidth) * 0.1f) {
                                count++;
                                length += underlineWidth;
                            }
                        }
                        if (((float) length) < width) {
                            startXOfUnderline = (int) ((width - ((float) length)) / 2.0f + ((float) startXOfUnderline));
                        } else if (((float) length) > width) {
                            startXOfUnderline = (int) (((float) startXOfUnderline) - (((float) length) - width) / 2.0f);
                        }
                        for (int k = 0; k < count; k++) {
                            CanvasUtils.drawDrawable(c,mWavyLine, startXOfUnderline, underlineStartY, startXOfUnderline + underlineWidth, underlineStartY + underlineHeight,-1);
                            startXOfUnderline += underlineWidth;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void applyTint(SparseIntArray map) {

    }

    @Override
    public void setScale(float sx) {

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
}
