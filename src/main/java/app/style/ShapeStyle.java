/*
 * Groups a style's size, colour, visibility and scale with its root builder, colour factory, and
 * keyed maps of models, layers, groups and renderers. Each getter returns null when its map is
 * unset, and also when the key is absent.
 */
package app.style;

import app.layout.tree.DrawableRenderer;

import java.util.HashMap;

public class ShapeStyle
{
    /**
     * width, height and color start at 0x3FC263, the value the builders in this package skip.
     */
    public int width = 0x3FC263;

    public int height = 0x3FC263;

    public int color = 0x3FC263;

    public boolean visible = true;

    public float scale = 1;

    public ShapeBuilder root;

    public ExtraFactory colorSet;

    public HashMap<String, ShapeFactory> models;

    public HashMap<String, ItemFactory> layers;

    public HashMap<String, LayoutBuilder> groups;

    public HashMap<String, DrawableRenderer> renderers;

    public ShapeFactory getModel(String key)
    {
        return models != null ? models.get(key) : null;
    }

    public String label;

    public LayoutBuilder getGroup(String key)
    {
        return groups != null ? groups.get(key) : null;
    }

    public ItemFactory getLayer(String key)
    {
        return layers != null ? layers.get(key) : null;
    }

    public DrawableRenderer getRenderer(String key)
    {
        return renderers != null ? renderers.get(key) : null;
    }
}
