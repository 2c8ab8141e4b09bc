/*
 * Fills one ContainerNode, the root that LayoutDataParser reads under id 1. reset makes a new
 * node, putValue sets its bounds, background style, keyboard and candidate panels and offsets, and
 * build returns it. Panels and styles are resolved through source and are skipped when source is
 * null.
 */
package app.layout.parser;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.ContainerNode;
import app.layout.tree.PanelLayout;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

/**
 * 代表顶级容器的解析器
 */
public class RootLayoutParser extends TemplateLoader {

    public ContainerNode layout;

    @Override
    public boolean putValue(String elementName, String value) {
        boolean isPut = true;
        if (elementName.equalsIgnoreCase("Rect")) layout.bounds = ImeUtils.parseRect(value);
        else if (elementName.equalsIgnoreCase("Back_Style")) {
            // Unlike KeyRowParser, a missing style leaves the previous style untouched instead of
            // overwriting it with null.
            if (source != null) {
                String key = ReportUtils.concatPair("Style", value);
                BaseDrawable style = (BaseDrawable) source.resolveValue(5, key, null);
                if (style != null) {
                    // stateId takes the numeric value; a non-numeric value throws
                    // NumberFormatException after the lookup.
                    style.stateId = Integer.valueOf(value);
                    layout.style = style;
                }
            }
        } else if (elementName.equalsIgnoreCase("Keyboard")) {
            if (source != null) {
                String key = ReportUtils.concatPair("Keyboard", value);
                // Keyboard and Cand both resolve under id 2, which LayoutDataParser maps to
                // KeypadParser. Only the key prefix differs: value 2 looks up "Keyboard" or "Cand"
                // joined with 2.
                PanelLayout chileLout = (PanelLayout) source.resolveValue(2, key, null);
                if (chileLout != null) layout.primary = chileLout;
            }
        } else if (elementName.equalsIgnoreCase("Cand")) {
            if (source != null) {
                String key = ReportUtils.concatPair("Cand", value);
                PanelLayout chileLout = (PanelLayout) source.resolveValue(2, key, null);
                if (chileLout != null) layout.secondary = chileLout;
            }
        } else if (elementName.equalsIgnoreCase("HCR")) {
            layout.depth = ImeUtils.parseInt(value);
        } else if (elementName.equalsIgnoreCase("HCR_RECT")) {
            layout.bounds3 = ImeUtils.parseRect(value);
        } else if (elementName.equalsIgnoreCase("ID")) {
            layout.defaultStyleRes = ImeUtils.parseInt(value);
        } else if (elementName.equalsIgnoreCase("X_Offset")) {
            layout.styleId = ImeUtils.parseInt(value);
        } else if (elementName.equalsIgnoreCase("Y_Offset")) {
            layout.styleAttr = ImeUtils.parseInt(value);
        }
        return isPut;
    }

    @Override
    public Object build() {
        return layout;
    }

    @Override
    public void reset() {
        this.layout = new ContainerNode();
    }

}
