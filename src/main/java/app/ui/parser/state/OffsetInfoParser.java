/*
 * Collects the comma-separated Resolution list of an offset info section into a NameList; reset
 * must run before putValue, because putValue writes into the list that reset creates and build
 * returns.
 */
package app.ui.parser.state;

import app.cache.loader.base.AbstractLoader;
import app.image.bitmap.StringSplitUtils;
import app.style.NameList;

public class OffsetInfoParser extends AbstractLoader {
    public NameList offsetInfo;

    @Override
    public boolean putValue(String key, String value) {
        if (key.equalsIgnoreCase("Resolution")) {
            this.offsetInfo.names = StringSplitUtils.splitWithEscape(value, ',');
        }
        return true;
    }

    @Override
    public void reset() {
        this.offsetInfo = new NameList();
    }

    @Override
    public Object build() {
        return this.offsetInfo;
    }
}
