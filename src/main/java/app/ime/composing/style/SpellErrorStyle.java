/*
 * Lays out composing text as one scaled line and measures the pixel positions needed to draw it.
 * These are the width before the selection, the x where the selection ends, the full text width,
 * and the engine cursor's offset. Text size combines the style size and scale, and also the key
 * handler's scale when useScale is set. Layout width is capped at the visible share of the popup
 * width. getFadePaint supplies a DST_OUT gradient paint that erases a 25-unit fade along the
 * horizontal axis at a given point.
 */
package app.ime.composing.style;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.cache.engine.CandidateStore;
import app.candidate.view.CandidateController;
import app.dict.model.PreferenceSettings;
import app.diagnostics.CrashReporter;
import app.hcr.swype.ImePopupController;
import app.ime.pinyin.composing.model.ComposingListener;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import app.report.util.ReportUtils;
import widget.grid.InteractiveItem;

import com.valsaro.inputmethod.R;
import com.tencent.bugly.crashreport.CrashReport;

public class SpellErrorStyle
  extends BaseComposingStyle
  implements DrawableComposingModel
{
  public int cursorPos;
  /**
   * Pixel x of the engine cursor within the text, set by updateCursorOffset.
   */
  public float cursorOffset;
  /**
   * Runs from opaque black to transparent across a unit height. getFadePaint scales and rotates
   * it.
   */
  public LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, -16777216, 0, Shader.TileMode.CLAMP);
  public Paint gradientPaint = new Paint();
  public Matrix gradientMatrix = new Matrix();
  /**
   * Horizontal centre of the visible width.
   */
  public int cursorX;
  public int wavyLineHeight;
  public int wavyLineWidth;
  /**
   * Pixel x where the selection ends: prefix width plus selection width.
   */
  public float tailOffsetX;
  /**
   * Pixel width of the text before the selection start.
   */
  public int selectionOffsetX;
  public Drawable wavyLineDrawable;
  public PreferenceSettings settings;

  public SpellErrorStyle(ComposingListener listener, InteractiveItem item)
  {
    super(listener, item);
    this.gradientPaint.setShader(this.gradient);
    this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    this.settings = ((CandidateController)((ComposingStyleContext)this.listener).keyHandler).dataHub.userData;
    this.wavyLineDrawable = this.context.getResources().getDrawable(R.drawable.spell_error_ic);
    this.wavyLineWidth = this.wavyLineDrawable.getIntrinsicWidth();
    this.wavyLineHeight = this.wavyLineDrawable.getIntrinsicHeight();
  }

  public int getGradientWidth()
  {
    return 25;
  }

  public float getOffsetRatio()
  {
    return 0.1F;
  }

  /**
   * Directions 0 and 2 stretch the unit gradient to 25 units, rotate it by -90 or 90 degrees and
   * move it to (x, y). Any other direction returns the paint with its previous matrix.
   */
  public Paint getFadePaint(int direction, float x, float y)
  {
    switch (direction)
    {
    case 0:
      this.gradientMatrix.setScale(1.0F, 25.0F);
      this.gradientMatrix.postRotate(-90.0F);
      this.gradientMatrix.postTranslate(x, y);
      this.gradient.setLocalMatrix(this.gradientMatrix);
      break;
    case 2:
      this.gradientMatrix.setScale(1.0F, 25.0F);
      this.gradientMatrix.postRotate(90.0F);
      this.gradientMatrix.postTranslate(x, y);
      this.gradient.setLocalMatrix(this.gradientMatrix);
      break;
    default:
      break;
    }
    return this.gradientPaint;
  }

  public int getTextWidth()
  {
    return this.textWidth;
  }

  @Override
  public void layoutContent()
  {
    int length = this.composingText.length();
    float scaledSize = this.textStyle.textSize * this.scale;
    ComposingStyleContext styleContext = (ComposingStyleContext)this.listener;
    float factor;
    if (styleContext.useScale) {
      factor = ((CandidateController)styleContext.keyHandler).getScale();
    } else {
      factor = 1.0F;
    }
    // Example: style size 20, scale 1 and a key handler scale of 1.2 give a text size of 24.
    this.textSize = ((int)(scaledSize * factor));
    this.textPaint.setTextSize(this.textSize);
    this.selectionOffsetX = ((int)this.textPaint.measureText(this.composingText, 0, this.start));
    int i = this.selectionOffsetX + 0;
    // report selection bounds that fall outside the text
    if (((this.start | this.end | this.end - this.start | this.composingText.length() - this.end) < 0) && (CrashReporter.initialized)) {
      // OR-ing the four values is negative only if at least one is negative, so one sign test
      // covers every out-of-range case. The report is sent only when the crash reporter is
      // initialized.
      CrashReport.postCatchedException(new RuntimeException(ReportUtils.startBuilder("composing measure occur:").append(this.composingText).append(",").append(this.start).append(",").append(this.end).toString()));
    }
    // Example: for "abcdef" with start 2 and end 4, this is width("ab") + width("cd").
    this.tailOffsetX = (i + (int)this.textPaint.measureText(this.composingText, this.start, this.end));
    // Adds the width after end, so the total is the whole text measured in three parts.
    this.textWidth = ((int)(this.textPaint.measureText(this.composingText, this.end, length) + this.tailOffsetX));
    this.lineWidth = (this.textWidth + 10);
    this.layoutWidth = ((ImePopupController)this.compositionListener).getLayoutWidth();
    this.visibleWidth = ((int)(this.layoutWidth * this.widthScale));
    this.cursorX = (int)(0.5F * this.visibleWidth);
    i = 0 + this.lineWidth;
    // Example: a line width of 900 with a visible width of 800 gives a layout of 800.
    this.layout = Math.min(i, this.visibleWidth);
    Paint.FontMetricsInt metrics = getFontMetrics(this.textPaint);
    this.totalHeight = ((metrics.bottom - metrics.top) + 0);
    this.size[0] = this.layoutWidth;
    this.size[1] = this.totalHeight;
    updateCursorOffset();
  }

  /**
   * Measures the text before the engine's cursor position.
   */
  public void updateCursorOffset()
  {
    int length = this.composingText.length();
    // Reads cacheListener set by updateComposing, so this depends on layoutContent being reached
    // through updateComposing.
    this.cursorPos = ((CandidateStore)this.cacheListener).state.composingLength;
    if (this.cursorPos == length)
    {
      // A cursor at the very end reuses textWidth rather than measuring again.
      this.cursorOffset = this.textWidth;
      return;
    }
    // A cursor position past the end is clamped to the text length before measuring.
    if (this.cursorPos > length)
      this.cursorPos = length;
    this.cursorOffset = this.textPaint.measureText(this.composingText, 0, this.cursorPos);
  }
}
