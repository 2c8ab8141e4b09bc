/*
 * Shared state and measuring for styles that lay out in-progress composing text in a popup.
 * updateComposing reads the current text from the listener, which must be a ComposingStyleContext,
 * and reads selection bounds from its candidate store. It skips the work when nothing relevant
 * changed, clamps the bounds into the text, and then calls the subclass's layoutContent.
 * layoutContent fills the width, height and size fields. Colours and padding come from the item's
 * text style, with fixed fallbacks when no style is set. The constructor reads item.textStyle, so
 * the item must be non-null.
 */
package app.ime.composing.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.cache.api2.CacheListener;
import app.cache.decoder.model.InputState;
import app.cache.engine.CandidateStore;
import app.drawable.SolidColorDrawable;
import app.drawable.TintableDrawable;
import app.ime.pinyin.composing.data.ComposingStatus;
import app.ime.pinyin.composing.model.ComposingListener;
import app.ime.pinyin.composing.model.ComposingModel;
import app.input.listener.OnCompositionListener;
import app.model.TextStyleState;
import widget.grid.InteractiveItem;
import widget.grid.LayoutItem;

import com.valsaro.inputmethod.R;

public abstract class BaseComposingStyle
  implements ComposingModel
{
  public int visibleWidth;
  public CacheListener cacheListener;
  public String composingText;
  public Context context;
  public OnCompositionListener compositionListener;
  /**
   * Selection end in composingText. After updateComposing clamps the bounds, 0 <= start <= end <=
   * length.
   */
  public int end;
  public Paint.FontMetricsInt fontMetrics;
  public InteractiveItem item;
  /**
   * lastText, lastStatus and start hold the inputs of the last layout, so updateComposing can skip
   * a repeat call.
   */
  public String lastText;
  public ComposingStatus lastStatus;
  public Paint extraPaint;
  public ComposingListener listener;
  public Paint textPaint;
  /**
   * Multiplies the style's text size in both subclasses' layoutContent.
   */
  public float scale = 1.0F;
  /**
   * Filled by layoutContent as {layoutWidth, totalHeight}.
   */
  public int[] size;
  public int start;
  public TextStyleState textStyle;
  /**
   * Fraction of the popup width that SpellErrorStyle treats as visible.
   */
  public float widthScale;
  public int layout;
  public int layoutWidth;
  public int textSize;
  public int totalHeight;
  public int lineWidth;
  public int textWidth;
  
  public BaseComposingStyle(ComposingListener listener, InteractiveItem item)
  {
    this.widthScale = 1.0F;
    this.listener = listener;
    this.context = ((ComposingStyleContext)listener).context;
    this.compositionListener = ((ComposingStyleContext)this.listener).compositionListener;
    // One metrics object reused by every getFontMetrics call.
    this.fontMetrics = new Paint.FontMetricsInt();
    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.extraPaint = new Paint();
    this.size = new int[2];
    this.scale = 1.0F;
    this.textStyle = item.textStyle;
    this.item = item;
  }
  
  public Drawable getBackgroundDrawable()
  {
    if (this.item == null)
    {
      return null;
    }
    LayoutItem layoutItem = (LayoutItem)this.item;
    return layoutItem.background;
  }
  
  public int getBackgroundColor()
  {
    LayoutItem layoutItem = (LayoutItem)this.item;
    if (this.item != null)
    {
      TintableDrawable background = layoutItem.background;
      if ((background instanceof SolidColorDrawable))
      {
        // Only a solid colour drawable yields its own colour; any other background falls through
        // to the fixed default.
        return ((SolidColorDrawable)background).state.color;
      }
    }
    return -1895825408;
  }
  
  /**
   * Returns the shared fontMetrics object, so each call overwrites values an earlier caller may
   * still hold.
   */
  public Paint.FontMetricsInt getFontMetrics(Paint paint)
  {
    if (paint == null) {
      return null;
    }
    paint.getFontMetricsInt(this.fontMetrics);
    return this.fontMetrics;
  }
  
  public Paint getBackgroundPaint()
  {
    return this.extraPaint;
  }
  
  /**
   * Readies the background paint for the plain fill drawn when the item has no background.
   */
  public void prepareBackgroundPaint()
  {
    this.extraPaint.setStyle(Paint.Style.FILL);
    this.extraPaint.setAntiAlias(true);
  }

  public int getTextColor()
  {
    return this.textStyle != null ? this.textStyle.color : Color.BLACK;
  }

  /** Colour of the part already converted or selected. */
  public int getHighlightColor()
  {
    return this.context.getResources().getColor(R.color.composing_highlight);
  }

  /** Colour of the part after the selection. */
  public int getHintColor()
  {
    return this.context.getResources().getColor(R.color.composing_hint);
  }

  public float[] getOffsets()
  {
    return null;
  }
  
  public int getOffset()
  {
    return 0;
  }
  
  public int getPaddingLeft()
  {
    int i;
    // Padding is zero when the item has no text style.
    if (this.textStyle != null) {
      i = this.textStyle.paddingLeft;
    } else {
      i = 0;
    }
    return i;
  }
  
  public int getPaddingTop()
  {
    int i;
    if (this.textStyle != null) {
      i = this.textStyle.paddingTop;
    } else {
      i = 0;
    }
    return i;
  }
  
  public String getComposingText()
  {
    return this.composingText;
  }
  
  public int getZOrder()
  {
    return 5;
  }
  
  public abstract void layoutContent();
  
  public void updateComposing(ComposingStatus status)
  {
    // Re-read on every call so the change check below compares against the current text and store.
    this.cacheListener = ((ComposingStyleContext)this.listener).getCacheListener();
    this.composingText = ((ComposingStyleContext)this.listener).getComposingText();
    InputState inputState = ((CandidateStore)this.cacheListener).state.inputState;
    int inputStart;
    // A missing input state is treated as a selection starting at offset 0.
    if (inputState == null) {
      inputStart = 0;
    } else {
      inputStart = inputState.start;
    }
    // An empty or null text returns before lastText and lastStatus are updated, so the previous
    // layout is left in place.
    if (TextUtils.isEmpty(this.composingText)) {
      return;
    }
    // Only text, status and start are compared, so a change in end alone does not trigger a new
    // layout.
    if ((this.lastText != null) && (this.lastText.equals(this.composingText)) && (this.lastStatus == status) && (this.start == inputStart)) {
      return;
    }
    this.lastText = this.composingText;
    this.lastStatus = status;
    this.start = inputStart;
    inputState = ((CandidateStore)this.cacheListener).state.inputState;
    this.end = (inputState == null ? 0 : inputState.end);
    int length = this.composingText.length();
    // clamp the selection to the text bounds
    if ((this.end < 0) || (this.end > length)) {
      this.end = length;
    }
    // Example: text "nihao" (length 5), start 7, end -1 gives end 5 and then start 5. Start 3 with
    // end 2 ends as start 2, end 2.
    if (this.start > length) {
      this.start = length;
    } else if (this.start < 0) {
      this.start = 0;
    }
    if (this.start > this.end) {
      this.start = this.end;
    }
    // Runs last because subclasses measure using the clamped start and end.
    layoutContent();
  }
}
