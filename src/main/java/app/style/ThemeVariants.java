/*
 * Keeps theme variants by key and creates the map on first add; a null variant is ignored and a
 * repeated key replaces the earlier variant. getActiveVariant returns the first active variant in
 * HashMap iteration order, which is not fixed, or null.
 */
package app.style;

import java.util.HashMap;

public class ThemeVariants
{
    public HashMap<String, ThemeVariant> variants;

    public ThemeVariant getActiveVariant()
    {
        if (variants != null && variants.size() > 0)
        {
            for (ThemeVariant variant : variants.values())
            {
                if (variant.active) return variant;
            }
        }

        return null;
    }

    public void addVariant(ThemeVariant themeVariant)
    {
        if (themeVariant == null) return;

        if (variants == null)
        {
            variants = new HashMap<>();
        }

        variants.put(themeVariant.key, themeVariant);
    }
}
