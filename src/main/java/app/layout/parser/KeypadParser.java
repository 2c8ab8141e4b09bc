/*
 * Builds a PanelLayout for a keypad section: reset creates it, putValue fills it, and build
 * returns it. Besides bounds, a background style and integer fields, it pulls already parsed
 * children from the shared source by expanding numeric ranges into names. Key layouts come from
 * category 4 into groups, and row styles come from category 3 into nodes. Both lists are created
 * only when a child is found, and each matching key appends to them; nothing here clears them.
 * Every key returns true.
 */
package app.layout.parser;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.LayoutStyle;
import app.layout.tree.OverlayLayout;
import app.layout.tree.PanelLayout;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

import java.util.ArrayList;

public class KeypadParser extends TemplateLoader {
    public PanelLayout keypad;

    @Override
    public boolean putValue(String key, String value) {
        int i;
        if (key.equalsIgnoreCase("Rect")) {
            keypad.bounds = ImeUtils.parseRect(value);
            return true;
        }
        if (key.equalsIgnoreCase("Back_Style")) {
            // source is dereferenced without a check, so it must be non-null when this key
            // arrives.
            BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
            if (style != null) {
                style.stateId = Integer.valueOf(value);
                keypad.style = style;
            }
            return true;
        }
        if (key.equalsIgnoreCase("Key_Num_Range")) {
            int[] values = ImeUtils.splitToInts(value, ",");
            if (values != null && (values.length > 1)) {
                // The range is inclusive: "2,4" resolves Key2, Key3 and Key4 and skips any that
                // resolve to null. Values past the second are ignored, and a start above the end
                // adds nothing.
                for (i = values[0]; i < values[1] + 1; i++) {
                    OverlayLayout keyLayout = (OverlayLayout) this.source.resolveValue(4, ReportUtils.concatInt("Key", i), null);
                    if (keyLayout == null) {
                        continue;
                    }
                    if (keypad.groups == null)
                        keypad.groups = new ArrayList<>();
                    keypad.groups.add(keyLayout);

                }
            } else if (values != null && values.length == 1) {
                OverlayLayout keyLayout = (OverlayLayout) this.source.resolveValue(4, ReportUtils.startBuilder("Key").append(values[0]).toString(), null);
                if (keyLayout != null) {
                    if (keypad.groups == null)
                        keypad.groups = new ArrayList<>();
                    keypad.groups.add(keyLayout);
                }
            }

            return true;
        }
        if (key.equalsIgnoreCase("List_Num_Range")) {
            int[] values = ImeUtils.splitToInts(value, ",");
            // The loop test repeats the null and length check, so a null or single-value list adds
            // nothing here, unlike Key_Num_Range, which accepts a single value. "1,3" resolves
            // List1 to List3.
            for (i = values != null && values.length > 1 ? values[0] : 0; values != null && values.length > 1 && i < values[1] + 1; i++) {
                LayoutStyle row = (LayoutStyle) this.source.resolveValue(3, ReportUtils.concatInt("List", i), null);
                if (row == null) {
                    continue;
                }
                if (keypad.nodes == null)
                    keypad.nodes = new ArrayList<>();
                keypad.nodes.add(row);

            }

        } else if (key.equalsIgnoreCase("ID")) {
            keypad.defaultStyleRes = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("X_Offset")) {
            keypad.styleId = ImeUtils.parseInt(value);
        } else if (key.equalsIgnoreCase("Y_Offset")) {
            keypad.styleAttr = ImeUtils.parseInt(value);
        }
        return true;
    }

    @Override
    public Object build() {
        return keypad;
    }

    @Override
    public void reset() {
        keypad = new PanelLayout();
    }
}
