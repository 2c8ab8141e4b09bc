/*
 * Fills a ViewRenderer from a text section: reset creates it, putValue writes into it, and build
 * returns it. Both style keys resolve a BaseDrawable from category 5 of the shared source and tag
 * it with its numeric id. The background goes into the style field, while the foreground goes
 * through setStyle. Offsets are parsed as ints into styleId and styleAttr, and every key returns
 * true.
 */
package app.layout.parser;

import app.cache.api.ConfigSource;
import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.ViewRenderer;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

public class TextParser extends TemplateLoader {
    public ViewRenderer text;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Back_Style")) {
            ConfigSource loader = this.source;
            // With no source the key is accepted and the style left unset. A non-numeric value
            // that still resolves makes Integer.valueOf throw.
            if (loader != null) {
                BaseDrawable drawable = (BaseDrawable) loader.resolveValue(5, ReportUtils.concatPair("Style", value), null);
                if (drawable != null) {
                    drawable.stateId = Integer.valueOf(value);
                    text.style = drawable;
                }
            }

            return true;
        }
        if (key.equalsIgnoreCase("Fore_Style")) {
            ConfigSource loader = this.source;
            if (loader != null) {
                BaseDrawable drawable = (BaseDrawable) loader.resolveValue(5, ReportUtils.concatPair("Style", value), null);
                if (drawable != null) {
                    drawable.stateId = Integer.valueOf(value);
                    text.setStyle(drawable);
                }
            }

            return true;
        }
        if (key.equalsIgnoreCase("X_Offset")) {
            text.styleId = ImeUtils.parseInt(value);
            return true;
        }
        if (key.equalsIgnoreCase("Y_Offset")) {
            text.styleAttr = ImeUtils.parseInt(value);
            return true;
        }
        return true;
    }

    @Override
    public Object build() {
        return text;
    }

    @Override
    public void reset() {
        text = new ViewRenderer();
    }
}
