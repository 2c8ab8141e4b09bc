/*
 * Draws a text string whose color follows view state, either by itself or by forwarding to a
 * delegate PlainTextDrawable. Without a delegate, setters update the inherited text, size, color,
 * paint and alignment, and set dirty when layout must be rebuilt; draw then runs updateMetrics
 * once before drawing. With a delegate, nearly every call is passed on, so the delegate holds the
 * text and paint. stateValues maps the first id of a state array to a color, and onStateChange
 * applies the value for a new first id. applyTint can rewrite both these values and the normal
 * color.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseIntArray;

import app.report.util.ReportUtils;
import app.ime.composing.state.ViewState;
import app.log.Logger;

/**
 * 支持<emphasis>{@link android.view.View}/link android.view.View#setState(int[])}</emphasis>
 * 的文字{@link android.graphics.drawable.Drawable}</br>
 * <p/>
 * <emphasis>任意states只能对应一种数值</emphasis>
 */
public class TextDrawable extends PlainTextDrawable {
    public SparseIntArray stateValues;
    /**
     * When non-null, text, size, paint, alignment, color and drawing are all handled by this
     * object instead of the inherited fields.
     */
    public PlainTextDrawable delegate;
    /**
     * The value last picked by onStateChange, which is then used as a color.
     */
    public int stateValue;
    public int[] currentState;

    public TextDrawable() {
        this(null);
    }

    public TextDrawable(PlainTextDrawable delegate) {

        ViewState.init();
        stateValues = new SparseIntArray(5);
        this.delegate = delegate;
    }

    @Override
    public int[] getState() {
        return currentState == null ? ViewState.EMPTY_STATE : currentState;
    }

    @Override
    public void setScale(float scale) {
        if (delegate == null) {
            // The effective size is baseTextSize times scale; for example, base 14 at scale 1.5
            // gives 21. Changes under 0.01 do not set dirty, so metrics are not rebuilt.
            float old = textSize;
            textSize = scale * baseTextSize;
            if (Math.abs(textSize - old) >= 0.01d) {
                dirty = true;
            }
        } else {
            delegate.setScale(scale);
        }
    }

    @Override
    public void setText(String text) {
        if (delegate == null) {
            // Null-aware comparison, so dirty is set only when the text really changes, including
            // a change from text to null.
            if ((text != null && !text.equals(this.text)) || (text == null && this.text != null)) {
                this.text = text;
                dirty = true;
            }
        } else {
            delegate.setText(text);
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (delegate == null) {
            if ((text != null && !text.equals(this.text)) || (null == text && this.text != null)) {
                this.text = text;
                dirty = true;
            }
        } else {
            delegate.setText(text);
        }
    }

    @Override
    public void copyFrom(TextDrawable drawable, boolean copyPaint) {

        if (drawable == null) {
            return;
        }
        // resolve() gives this object when there is no delegate. Then fields are copied directly;
        // otherwise the delegate copies them.
        PlainTextDrawable dd = resolve();
        if (dd == this) {
            // plain
            if (drawable.getPaint() != null && copyPaint) {
                paint = drawable.getPaint();
            }
            if (drawable.getText() != null) {
                text = drawable.getText();
            }
            // Each field is copied only when the source holds a real value. The color sentinel and
            // a size of -1 leave this drawable's own values in place.
            if (drawable.color != 4178531) {
                color = drawable.color;
            }
            if (drawable.getBaseTextSize() != -1) {
                baseTextSize = drawable.getBaseTextSize();
            }
            if (drawable.getTextSize() != -1) {
                // dirty is raised only on an actual size change.
                if (textSize != drawable.getTextSize()) {
                    dirty = true;
                }
                textSize = drawable.getTextSize();
            }
            int align;
            PlainTextDrawable delegate = drawable.delegate;
            if (delegate == null) {
                // Paint.Align is turned into the index that setAlign expects: LEFT is 1, RIGHT is
                // 2, anything else is 0. A delegate already reports that index.
                switch (drawable.align) {
                    case LEFT:
                        align = 1;
                        break;
                    case RIGHT:
                        align = 2;
                        break;
                    default:
                        align = 0;
                }
            } else {
                align = delegate.getAlignmentIndex();
            }
            setAlign(align);

        } else {
            // delegate
            dd.copyFrom(drawable, copyPaint);
        }

        // we should copy the state attribute
        setStateValue(ViewState.EMPTY_STATE, drawable.getStateValue(ViewState.EMPTY_STATE));
        // State values are copied for these five ViewState arrays only. getStateValue yields 0 for
        // any of them the source never set, and each call re-runs state matching here.
        setStateValue(ViewState.SECOND_STATE, drawable.getStateValue(ViewState.SECOND_STATE));
        setStateValue(ViewState.THIRD_STATE, drawable.getStateValue(ViewState.THIRD_STATE));
        setStateValue(ViewState.FOURTH_STATE, drawable.getStateValue(ViewState.FOURTH_STATE));
        setStateValue(ViewState.FIFTH_STATE, drawable.getStateValue(ViewState.FIFTH_STATE));
    }

    @Override
    public void setTextSize(float textSize) {
        if (delegate == null) {
            // A value within 0.01 of the current effective size is ignored. Otherwise both base
            // and effective size are reset, which drops any earlier scale factor until setScale
            // runs again.
            if ((this.textSize - textSize >= -0.01f && this.textSize - textSize <= 0.01f)) {
                // do not need set
            } else {
                this.baseTextSize = textSize;
                this.textSize = baseTextSize;
                dirty = true;
            }
        } else {
            delegate.setTextSize(textSize);
        }
    }

    @Override
    public float getBaseTextSize() {
        return delegate == null ? baseTextSize : delegate.getBaseTextSize();
    }

    @Override
    public float getTextSize() {
        return delegate == null ? textSize : delegate.getTextSize();
    }

    @Override
    public String getText() {
        // The text may be any CharSequence; it is returned as a String, or as null.
        return delegate == null ? asString(text) : asString(delegate.getText());
    }

    private static String asString(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }

    @Deprecated
    @Override
    public void setColor(int color) {
        if (delegate == null) {
            if (this.color != color) {
                this.color = color;
            }
        } else {
            delegate.setColor(color);
        }
    }

    @Override
    public void setPaint(Paint paint) {
        if (delegate == null) {
            this.paint = paint;
        } else {
            delegate.setPaint(paint);
        }
    }

    @Override
    public Paint getPaint() {
        return delegate == null ? paint : delegate.getPaint();
    }

    @Override
    public int getIntrinsicHeight() {
        if (delegate == null) {
            // Needs a paint. Antialias and the current textSize are written onto the shared paint
            // before measuring. For example, font metrics with top -14.8 and bottom 3.9 give 18.7,
            // which is truncated to 18, plus 1 = 19.
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.getFontMetrics(fontMetrics);
            float textHeight = (fontMetrics.bottom - fontMetrics.top);
            return (int) textHeight + 1;
        } else {
            return delegate.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {

        if (delegate == null) {
            int textWidth = 0;
            if (text != null) {
                paint.setAntiAlias(true);
                paint.setTextSize(textSize);
                // The measured width is truncated plus 1. Null text gives 0.
                textWidth = (int) paint.measureText(text, 0, text.length()) + 1;
            }
            return textWidth;
        } else {
            return delegate.getIntrinsicWidth();
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (delegate == null) {
            // New bounds affect layout, so metrics are rebuilt on the next draw.
            dirty = true;
        } else {
            delegate.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {

        if (delegate == null) {
            // paint == null
            if (paint == null) {
                if (Logger.debugEnabled) {
                    Logger.logDebug("TextDrawable", "the text drawable's paint is not set.");
                }
                return;
            }
            // text == null||text.equals("")
            if (text == null || text.length() == 0) {
                if (Logger.debugEnabled) {
                    Logger.logWarn("TextDrawable", "the text to be draw is empty.");
                }
                return;
            }
            // text is changed
            if (dirty) {
                updateMetrics();
                dirty = false;
            }
            drawText(canvas);

        } else {
            delegate.draw(canvas);
        }
    }

    public void applyTint(SparseIntArray colors) {

        if (delegate == null) {
            int normalColor = colors.get(0, 4178531);
            if (normalColor != 4178531) {
                this.color = normalColor;
            }
        } else {
            delegate.applyTint(colors);
        }

        // Only states already present in stateValues are updated: a tint color under the same key
        // replaces the stored value.
        for (int i = 0; i < stateValues.size(); i++) {
            int key = stateValues.keyAt(i);
            int stateColor = colors.get(key, 4178531);
            if (stateColor != 4178531) {
                // replace with new color
                stateValues.put(key, stateColor);
                int[] state = currentState == null ? ViewState.EMPTY_STATE : currentState;
                // A new color for the active state is applied as if the state had just changed.
                if (state[0] == key) {
                    currentState = null;
                }
                // For an inactive key with a state already set, the first ids are equal, so the
                // call returns false and only the stored value changes.
                onStateChange(state);
            }
        }
        // Key 0 is written to this object's own color field last. Without a delegate, it overrides
        // a color just chosen by state.
        int normalColor = colors.get(0, 4178531);
        if (normalColor != 4178531) {
            this.color = normalColor;
        }
    }

    @Override
    public int getAlignmentIndex() {
        if (delegate == null) {
            // Same index scheme as setAlign: LEFT is 1, RIGHT is 2, anything else is 0.
            int alignIndex = 0;
            switch (align) {
                case LEFT:
                    alignIndex = 1;
                    break;
                case RIGHT:
                    alignIndex = 2;
                    break;
            }
            return alignIndex;
        } else {
            return delegate.getAlignmentIndex();
        }
    }

    @Override
    public void setAlign(int alignment) {
        if (delegate == null) {
            Paint.Align change;
            // Unknown indexes fall back to CENTER. dirty is set only when the alignment actually
            // changes.
            switch (alignment) {
                case 1:
                    change = Paint.Align.LEFT;
                    break;
                case 2:
                    change = Paint.Align.RIGHT;
                    break;
                case 0:
                default:
                    change = Paint.Align.CENTER;
                    break;
            }
            if (align != change) {
                align = change;
                dirty = true;
            }
        } else {
            delegate.setAlign(alignment);
        }
    }

    /**
     * 设置每个状态的填充色
     *
     * @param states {@link android.view.View#setState(int[])} states
     * @param data   状态对应的数值
     */
    public void setStateValue(int[] states, int data) {
        if (states != null && states.length > 0) {
            // Only states[0] is the key. Matching then applies a value only when the first id
            // changes, so a new value for the active state is not applied by this call.
            stateValues.put(states[0], data);
            int[] state = (currentState == null ? ViewState.EMPTY_STATE : currentState);
            onStateChange(state);
        }
    }

    public int getStateValue(int[] states) {
        if (states != null && states.length > 0) {
            // Ids with no stored value return 0. A null or empty array throws
            // IllegalArgumentException.
            return stateValues.get(states[0]);
        } else {
            throw new IllegalArgumentException(ReportUtils.concatThree("state array : ", states, " is invalid."));
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * The object that does the real work: the delegate when present, otherwise this drawable.
     */
    public PlainTextDrawable resolve() {
        return delegate == null ? this : delegate;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        if (stateSet != null && stateSet.length > 0) {
            if (currentState == null || currentState[0] != stateSet[0]) {

                currentState = stateSet;
                // The array is kept as passed. An id with no entry gives 0, which is then applied
                // as the color.
                stateValue = stateValues.get(currentState[0]);
                if (delegate == null) {

                    if (color != stateValue) {
                        color = stateValue;
                    }
                } else {
                    // With a delegate, the value reaches it through its setColor.
                    delegate.setColor(stateValue);
                }
                return true;
            }
        }
        return false;
    }

    public boolean setState(int[] stateSet) {
        return onStateChange(stateSet);
    }

}
