/*
 * Fills an ItemInfo describing one layout type, with reset, putValue and build in the same order
 * as the other section parsers. The ID becomes count, which LayoutInfoParser uses as the
 * SparseArray key. A Default of 1 sets enabled, which makes that type the default there. Every key
 * returns true.
 */
package app.layout.parser;

import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.ItemInfo;
import app.report.util.ReportUtils;

public class SlipParser extends TemplateLoader {

    public ItemInfo slip;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Layout_List")) {
            int[] values = ImeUtils.splitToInts(value, ",");

            // The array is stored even when splitToInts yields null, replacing any earlier list.
            slip.values = values;
        } else if (key.equalsIgnoreCase("Preview_Image")) {
            slip.setTitle(value);
        } else if (key.equalsIgnoreCase("Slip_Status_Set")) {
            if (this.source != null) {
                int[] slipValues = ImeUtils.splitToInts(value, ",");

                if (slipValues != null && slipValues.length > 0) {
                    for (int i = 0; i < slipValues.length; i++) {
                        // Each listed id resolves an int array from category 9. Missing ones are
                        // skipped, and each array found is passed to setValues in list order.
                        int[] count = (int[]) this.source.resolveValue(9, ReportUtils.startBuilder("Slip_Status_Set").append(slipValues[i]).toString(), null);
                        if (count == null)
                            continue;
                        slip.setValues(count);
                    }
                }
            }

        } else if (key.equalsIgnoreCase("ID")) {
            slip.count = ImeUtils.parseInt(value);

        } else if (key.equalsIgnoreCase("Default")) {
            // Any value other than 1 sets false.
            slip.enabled = ImeUtils.parseInt(value) == 1 ? true : false;
        } else if (key.equalsIgnoreCase("Name")) {
            slip.title = value;
        } else if (key.equalsIgnoreCase("DESCRIPTION")) {
            slip.name = value;
        }
        return true;
    }

    @Override
    public Object build() {
        return slip;
    }

    @Override
    public void reset() {
        slip = new ItemInfo();
    }
}
