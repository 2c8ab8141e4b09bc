/*
 * Draws a round magnifier from the magnifier_round bitmap. The canvas is clipped to a circle and
 * filled with the style background, and a highlight rectangle is drawn. The line's text follows at
 * 1.5 times the style size, and the bitmap frame goes on top unclipped. layoutText reads the line
 * and split position from the callback, which must be a ComposeSelectionDrawable whose host is a
 * BaseComposingStyle. It must run before onDraw; until then text is null and only the base view
 * draws.
 */
package ime.composing.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.compose.view.ComposeSelectionDrawable;
import app.ime.composing.style.BaseComposingStyle;
import app.ime.pinyin.composing.data.ComposingSegment;
import ime.composing.api.MagnifierCallback;

import com.valsaro.inputmethod.R;

public class MagnifierView
    extends View
{

    public Bitmap bitmap;
    public Paint paint;
    public Path clipPath;

    public String text;
    public int textBaseline;
    public Paint textPaint;
    public Rect textRect;
    public int textX;
    public int splitIndex;

    public MagnifierCallback callback;

    public int radius;
    public int bitmapWidth;
    public int bitmapHeight;

    public MagnifierView( Context context, MagnifierCallback callback )
    {
        super( context );

        BitmapDrawable item = (BitmapDrawable) context.getResources()
            .getDrawable( R.drawable.magnifier_round );
        bitmapWidth = item.getIntrinsicWidth();
        bitmapHeight = item.getIntrinsicHeight();
        bitmap = item.getBitmap();
        paint = new Paint();

        // Half the bitmap width; the clip circle is inset 2 pixels inside that radius.
        radius = bitmap.getWidth() / 2;
        clipPath = new Path();
        clipPath.addCircle( radius, radius, radius - 2, Path.Direction.CW );

        textRect = new Rect();

        this.callback = callback;
        textPaint = new Paint();
        textPaint.setAntiAlias( true );
    }

    public int getMagnifierViewHeight()
    {
        return bitmapHeight;
    }

    public int getMagnifierViewWidth()
    {
        return bitmapWidth;
    }

    /**
     * Fixed to the drawable's intrinsic size, whatever the measure specs are.
     */
    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        setMeasuredDimension( bitmapWidth, bitmapHeight );
    }

    public void setMagnifierDrawCallback( MagnifierCallback callback )
    {
        this.callback = callback;
    }

    /**
     * 根据回调中的光标位置，计算放大镜内文字和光标矩形的位置。
     */
    public void layoutText()
    {
        int rbtx = bitmap.getWidth();
        ComposeSelectionDrawable cb = (ComposeSelectionDrawable) callback;
        int index = cb.position[0];
        ComposingSegment item = cb.lines.get( index );
        int splitCharIndexOfLine = cb.position[1];
        // The count is end minus position[1], floored at 0; the width of that many leading
        // characters at the enlarged size shifts the text left of centre. For example, bitmap
        // width 200, measured width 60 and offset 10 (txtOffset 15) give textX 25.
        int splitCharIndexDelta = item.end - splitCharIndexOfLine;
        if (splitCharIndexDelta < 0)
        {
            splitCharIndexDelta = 0;
        }
        int txtOffset = (int) ( cb.offset * 1.5f );
        textPaint.setTextSize( ( (BaseComposingStyle) cb.host ).textSize * 1.5f );
        text = item.text;
        splitIndex = item.start;
        int l = (int) textPaint.measureText( text, 0, splitCharIndexDelta );
        textX = ( rbtx / 2 ) - l - txtOffset;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textHeight = fm.bottom - fm.top;
        // The baseline sits fm.bottom below the bitmap centre. The highlight rectangle starts at
        // centre minus txtOffset, spans twice the cursor drawable's width and is inset 2 pixels
        // within the text height.
        textBaseline = ( bitmap.getHeight() / 2 ) + fm.bottom;
        int baseX = ( rbtx / 2 ) - txtOffset;
        textRect.left = baseX;
        textRect.top = ( bitmap.getHeight() / 2 ) - textHeight / 2 + 2;
        textRect.right = baseX + cb.cursorDrawable.getIntrinsicWidth() * 2;
        textRect.bottom = textRect.top + textHeight - 2;
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        if (text == null)
            return;

        canvas.save();

        canvas.clipPath( clipPath );
        ComposeSelectionDrawable cb = (ComposeSelectionDrawable) callback;
        canvas.drawColor( ( (BaseComposingStyle) cb.host ).getBackgroundColor() );
        textPaint.setColor( ( (BaseComposingStyle) cb.host ).getHighlightColor() );
        canvas.drawRect( textRect, textPaint );
        int left = textX;
        // Text before splitIndex (the line start) uses the text colour and the rest uses the
        // highlight colour; each piece starts where the previous piece's measured width ends.
        if (splitIndex > 0)
        {
            String splitTxt = text.substring( 0, splitIndex );
            textPaint.setColor( ( (BaseComposingStyle) cb.host ).getTextColor() );
            canvas.drawText( splitTxt, left, textBaseline, textPaint );
            left = (int) ( textPaint.measureText( splitTxt ) + left );
        }

        String splitTxt = text.substring( splitIndex, text.length() );

        textPaint.setColor( ( (BaseComposingStyle) cb.host ).getHighlightColor() );
        canvas.drawText( splitTxt, left, textBaseline, textPaint );

        canvas.restore();

        // The frame bitmap is drawn after restore, so the circle clip does not cut it.
        canvas.drawBitmap( bitmap, 0, 0, paint );
    }

}
