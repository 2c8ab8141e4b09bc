/*
 * Builds two loaders from the stored context on first use and caches them. getLayout delegates to
 * a LayoutDataParser to produce a ContainerNode for the given decoder type, keypad layout, input
 * mode and orientation. getSwitchHand reads the value stored under key 29 and the name
 * "SwitchHand" from a PortLayoutLoader. As a ValueHolder it returns itself from get, and reset
 * leaves both cached loaders in place.
 */
package app.layout.tree;

import android.content.Context;

import app.layout.parser.LayoutDataParser;
import app.layout.parser.LayoutLoader;
import app.layout.parser.PortLayoutLoader;
import app.userdata.remote.ValueHolder;

public class LayoutProvider implements Layoutable, ValueHolder {

    public Context context;
    public LayoutDataParser layoutView;
    public PortLayoutLoader switchView;
    public LayoutLoader handView;

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void reset() {
    }

    /**
     * The parser is created on the first call with resolution parsed as an int, and later calls reuse it
     * and ignore resolution. A non-numeric resolution throws NumberFormatException.
     */
    public ContainerNode getLayout(int decoderType, int keypadLayout, int inputMode, boolean isLandscape, String resolution) {
        if (this.layoutView == null) {
            this.layoutView = new LayoutDataParser(this.context, Integer.valueOf(resolution));
        }
        return this.layoutView.parseLayout(decoderType, keypadLayout, inputMode, isLandscape);
    }

    public LayoutProvider(Context context) {
        this.context = context;
    }

    public StyleLink getSwitchHand(boolean mute, String day) {
        // As in getLayout, day is parsed only when the loader is first created, and a non-numeric
        // day throws NumberFormatException.
        if (this.switchView == null) {
            this.switchView = new PortLayoutLoader(this.context, Integer.valueOf(day));
        }

        Object value = this.switchView.getValue(29, "SwitchHand");
        // Any non-null value is cast to StyleLink, so a value of another type throws
        // ClassCastException rather than returning null.
        if (value != null) {
            return ((StyleLink) value);
        }
        return null;
    }

}
