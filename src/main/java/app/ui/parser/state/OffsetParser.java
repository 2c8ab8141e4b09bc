/*
 * Reads an Offset value such as "4,-2" into a two-element int array, and ignores other keys; a
 * value that does not split into exactly two ints leaves the current result unchanged, and
 * putValue always returns true.
 */
package app.ui.parser.state;

import app.cache.loader.base.AbstractLoader;
import app.dict.ImeUtils;

public class OffsetParser extends AbstractLoader<int[]> {
    public int[] offset = null;

    @Override
    public int[] build() {
        return this.offset;
    }

    @Override
    public void reset() {
        this.offset = null;
    }

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Offset")) {
            int[] ints = ImeUtils.splitToInts(value, ",");
            if (ints != null && ints.length == 2) {
                this.offset = ints;
            }
        }
        return true;
    }
}
