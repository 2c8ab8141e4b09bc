/*
 * Overrides FullKeyboardKeys.applyBase to register the same base drawables on fewer slots. The
 * plain layout goes only on slot 1, the symbol layout on slots 1 and 11, the full symbol layout on
 * slot 2 and the speech layout on slot 3. The parent spreads these across slots up to 11. The
 * inherited applyLayout calls applyBase before anything else, so this override sets the base slots
 * and the rest of applyLayout is reused unchanged.
 */
package app.keyboard.layout.keys;

import app.layout.tree.DrawableRenderer;
import app.model.BaseDrawable;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.style.ElementMap;
import app.style.ShapeStyle;

import java.util.HashMap;

public class BasicKeyboardKeys extends FullKeyboardKeys {
    @Override
    public void applyBase(ShapeStyle style, ElementMap elements, HashMap<String, DrawableItem> items) {
        if (style != null && elements != null) {
            DrawableRenderer layout = style.getRenderer("Layout");
            if (layout != null) {
                BaseDrawable layoutDrawable = layout.createItem(201, items);
                elements.addElement(201, layoutDrawable, false);
                elements.addElementAt(1, 201, layoutDrawable, true);
            }

            DrawableRenderer speechLayout = style.getRenderer("Layout_Speech");
            if (speechLayout != null) {
                elements.addElementAt(3, 201, speechLayout.createItem(201, items), false);
            }

            BaseDrawable background = new ColorStyle(0);
            background.stateId = 402;
            elements.addElement(402, background, false);
            DrawableRenderer symbolLayout = style.getRenderer("Layout_Sp");
            // Layout_9 is used only when the skin has no Layout_Sp renderer.
            if (symbolLayout == null) {
                symbolLayout = style.getRenderer("Layout_9");
            }

            if (symbolLayout != null) {
                BaseDrawable symbolDrawable = symbolLayout.createItem(201, items);
                // Slot 1 now holds two registrations: the plain layout (last argument true) and
                // this symbol drawable (false).
                elements.addElementAt(1, 201, symbolDrawable, false);
                elements.addElementAt(11, 201, symbolDrawable, false);
            }

            DrawableRenderer fullSymbolLayout = style.getRenderer("Layout_26_Sp");
            if (fullSymbolLayout != null) {
                elements.addElementAt(2, 201, fullSymbolLayout.createItem(201, items), false);
            }
        }

    }
}
