/*
 * Builds the two composing styles for one item and listener. SpellErrorStyle serves as the
 * drawable, single-line model and MultiLineStyle as the editable, wrapping model.
 */
package app.ime.composing.style;

import android.content.Context;

import app.ime.pinyin.composing.model.ComposingListener;
import app.ime.pinyin.composing.model.DrawableComposingModel;
import app.ime.pinyin.composing.model.EditableComposingModel;
import widget.grid.InteractiveItem;

public class ComposingStyles
{
  public DrawableComposingModel drawable;
  public EditableComposingModel editable;
  
  public ComposingStyles(Context context, InteractiveItem item, ComposingListener listener)
  {
    this.drawable = new SpellErrorStyle(listener, item);
    this.editable = new MultiLineStyle(listener, item);
  }
}
