/*
 * Adds a tile mode on a TiledBitmapStyle to the source-rect parser's keys.
 */
package widget.style.parser;

import android.graphics.Shader;

import app.model.TiledBitmapStyle;

public class TileModeParser extends SourceRectParser {
    @Override
    public boolean putValue(String key, String value) {
        // Tile_Mode is an ordinal into Shader.TileMode, so "0" gives CLAMP and "1" gives REPEAT.
        // An index past the last constant throws.
        if (key.equalsIgnoreCase("Tile_Mode")) {
            ((TiledBitmapStyle) element).tileMode = Shader.TileMode.values()[Integer.valueOf(value)];
        } else {
            super.putValue(key, value);
        }

        return true;
    }

    @Override
    public void reset() {
        element = new TiledBitmapStyle();
    }
}
