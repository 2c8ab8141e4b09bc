/*
 * Extends ItemFactory with a ColorSet and turns its three alpha values into one TextStyleState
 * tagged with the caller's level.
 */
package app.style;

import app.model.TextStyleState;

public class ExtraFactory extends ItemFactory
{
    public ColorSet colors;

    /**
     * Returns null only when colors is unset. Otherwise a state is always returned: primary goes
     * to color, secondary to fxColor and tertiary to ivColor. Any spec that is missing, or whose
     * alpha is 0x3FC263, leaves its field untouched.
     */
    public TextStyleState createColored(int level)
    {
        if (colors != null) {
            TextStyleState colorState = new TextStyleState();

            if (colors.secondary != null && colors.secondary.alpha != 0x3FC263) {
                colorState.fxColor = colors.secondary.alpha;
            }

            if (colors.tertiary != null && colors.tertiary.alpha != 0x3FC263) {
                colorState.ivColor = colors.tertiary.alpha;
            }

            if (colors.primary != null && colors.primary.alpha != 0x3FC263) {
                colorState.color = colors.primary.alpha;
            }

            colorState.stateId = level;
            return colorState;
        } else {
            return null;
        }
    }
}
