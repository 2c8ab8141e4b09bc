/*
 * Tint specs whose alpha values ExtraFactory.createColored copies into a text style state.
 */
package app.style;

import app.model.TintSpec;

public class ColorSet
{
    public TintSpec primary;

    public TintSpec secondary;

    public TintSpec tertiary;
}
