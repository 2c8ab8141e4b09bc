/*
 * Lays out composing text as a wrapped, editable block in the popup. layoutContent enlarges the
 * text by 1.5 and wraps it with CanvasUtils.wrapText. The wrap width is the popup width minus room
 * for a close icon, with a line limit of 2 in portrait and 3 otherwise. It then builds one segment
 * per line, marking where the selection start falls within that line. Height is the line count
 * times the line height, plus padding derived from the close icon's size. The cache listener is
 * resolved lazily for the page width and limit calls.
 */
package app.ime.composing.style;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.cache.engine.CandidateStore;
import app.hcr.swype.ImePopupController;
import app.ime.pinyin.composing.data.ComposingSegment;
import app.ime.pinyin.composing.model.ComposingListener;
import app.ime.pinyin.composing.model.EditableComposingModel;
import common.graphics.CanvasUtils;
import widget.grid.InteractiveItem;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;

public class MultiLineStyle
  extends BaseComposingStyle
  implements EditableComposingModel
{
  public Drawable bgDrawable;
  public int bottomPadding;
  public int closeHeight;
  public Drawable closeDrawable;
  public int closeWidth;
  public Drawable cursorDrawable;
  public int lineHeight;
  public ArrayList<String> lines;
  public ArrayList<ComposingSegment> segments;
  public int sidePadding;
  
  public MultiLineStyle(ComposingListener listener, InteractiveItem item)
  {
    super(listener, item);
    Resources resources = ((ComposingStyleContext)this.listener).context.getResources();
    this.closeDrawable = resources.getDrawable(R.drawable.composing_edit_close);
    this.closeHeight = this.closeDrawable.getIntrinsicHeight();
    this.closeWidth = this.closeDrawable.getIntrinsicWidth();
    this.bgDrawable = resources.getDrawable(R.drawable.composing_edit_bg);
    // Padding is 40% of the close icon's size. For example, a 50 px icon gives 20 px.
    this.bottomPadding = ((int)(0.4F * this.closeHeight));
    this.sidePadding = ((int)(0.4F * this.closeWidth));
    this.cursorDrawable = resources.getDrawable(R.drawable.composing_edit_cursor_gray);
    this.lines = new ArrayList<>();
    this.segments = new ArrayList<>();
  }
  
  public int getDuration()
  {
    return 300;
  }
  
  public int getGap()
  {
    return 5;
  }
  
  public int getLineCount()
  {
    return 2;
  }
  
  public int getPageWidth()
  {
    if (this.cacheListener == null) {
      this.cacheListener = ((ComposingStyleContext)this.listener).getCacheListener();
    }
    // The store's lastIndex is returned as the page width.
    return ((CandidateStore)this.cacheListener).state.lastIndex;
  }
  
  public float getScaleFactor()
  {
    return 0.7F;
  }
  
  @Override
  public void layoutContent()
  {
    this.textSize = ((int)(this.textStyle.textSize * this.scale * 1.5F));
    this.textPaint.setTextSize(this.textSize);
    this.layoutWidth = ((ImePopupController)this.compositionListener).getLayoutWidth();
    this.visibleWidth = this.layoutWidth;
    // Wrap width. Example: layout width 1000 with a 50 px close icon gives 1000 - 10 - 40 = 950.
    int i = (int)(this.visibleWidth - 10 - 0.8000001F * this.closeWidth);
    int j;
    if (((ComposingStyleContext)this.listener).portrait) {
      j = 2;
    } else {
      j = 3;
    }
    CanvasUtils.wrapText(this.textPaint, this.composingText, this.lines, i, j);
    // Read back after wrapping so later measurements use the size the paint now holds.
    this.textSize = ((int)this.textPaint.getTextSize());
    j = this.lines.size();
    this.textWidth = 0;
    this.segments.clear();
    // k is the text offset where the current line begins
    int k = 0;
    for (i = 0; i < j; i++)
    {
      String str = this.lines.get(i);
      ComposingSegment segment = new ComposingSegment();
      int m = str.length();
      segment.text = str;
      segment.end = m;
      int lineEnd = k + m;
      if (k < this.start)
      {
        if (this.start <= lineEnd) {
          m = this.start - k;
        }
        segment.start = m;
        // Pixel width of the line prefix before segment.start.
        segment.offset = ((int)this.textPaint.measureText(str, 0, m));
      }
      else
      {
        segment.start = 0;
        segment.offset = 0;
      }
      int width = (int)this.textPaint.measureText(str);
      if (width > this.textWidth) {
        this.textWidth = width;
      }
      this.segments.add(segment);
      k = lineEnd;
    }
    // Widest line plus 10 px and 1.2 close-icon widths.
    this.lineWidth = ((int)(this.textWidth + 10 + 1.2F * this.closeWidth));
    i = this.lineWidth;
    // Multiple lines take the full popup width; a single line shrinks to its own width.
    if (j > 1) {
      this.layout = this.layoutWidth;
    } else {
      this.layout = i;
    }
    Paint.FontMetricsInt metrics = getFontMetrics(this.textPaint);
    this.lineHeight = (metrics.bottom - metrics.top);
    this.totalHeight = (0 + this.lines.size() * this.lineHeight + this.bottomPadding);
    // The reported width is always the full popup width, whatever layout holds.
    this.size[0] = this.layoutWidth;
    this.size[1] = this.totalHeight;
  }
  
  public void applyLimit(int limit)
  {
    if (this.cacheListener == null) {
      this.cacheListener = ((ComposingStyleContext)this.listener).getCacheListener();
    }
    ((CandidateStore)this.cacheListener).setCandidateLimit(limit);
  }
}
