/*
 * Loads a skin's image layout file into a map from names to drawables, scaling nine-patch images
 * by a given factor. loadLayout builds the file path from basePath and a skin folder, registers it
 * under section id 24, which init binds to ImageParser, and then turns the parsed name/drawable
 * pairs into a HashMap. Subclasses implement applyLayout to consume such a map with a style,
 * element map and scale.
 */
package app.keyboard.layout.keys;

import android.content.Context;
import android.util.Pair;

import config.loader.ConfigManager;
import app.ui.parser.image.ColorParser;
import app.ui.parser.image.ImageParser;
import app.ui.parser.state.ButtonStateParser;
import app.ui.parser.state.FadeStyleParser;
import app.ui.parser.state.ForeBackStateParser;
import app.ui.parser.state.ForeStateParser;
import app.ui.parser.state.ImageColorParser;
import app.ui.parser.state.LayoutParser;
import app.ui.parser.state.StyleParser;
import app.ui.parser.state.ValidityParser;
import app.ui.parser.state.ZoomParser;
import app.model.CompositeDrawable;
import app.model.DrawableItem;
import app.model.NinePatchNode;
import app.style.ElementMap;
import app.style.ShapeStyle;
import app.vibrate.FontUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ImageLayoutLoader extends ConfigManager
{

    /**
     * Root folder that holds the skin folders, and the first part of every path loadLayout builds.
     */
    public String basePath;
    public Context context;
    public String layoutName;

    public abstract void applyLayout(ShapeStyle style, ElementMap elements, HashMap<String, DrawableItem> items, float scale);

    public final HashMap<String, DrawableItem> loadLayout(String s, float scale)
    {
        // With basePath "/skins" and s "blue", this gives "/skins/blue/layout/image.ini" on a
        // platform whose separator is "/".
        s = basePath + File.separator + s + File.separator + "layout" + File.separator + "image.ini";
        // Fonts loaded by path (the previous skin's) are cleared before the new file is parsed, so
        // this must stay ahead of addKey and collectValues.
        FontUtils.clearCache();
        addKey(24, s);
        // Each entry is a Pair of a name and its parsed DrawableItem; a null list makes loadLayout
        // return null rather than an empty map.
        ArrayList arraylist = collectValues(24);
        if (arraylist != null)
        {
            HashMap hashmap = new HashMap();
            for (int i = 0; i < arraylist.size(); i++)
            {
                // A null item skips both scaling branches but is still stored under its name.
                DrawableItem item = (DrawableItem)((Pair)arraylist.get(i)).second;
                // Only direct children of a composite are scaled; a composite nested inside
                // another composite is left at its original size.
                if (item != null && (item instanceof NinePatchNode))
                {
                    ((NinePatchNode)item).applyScale(scale);
                } else
                if (item != null && (item instanceof CompositeDrawable))
                {
                    ArrayList<DrawableItem> children = ((CompositeDrawable)item).children;
                    if (children != null && children.size() > 0)
                    {
                        for (int j = 0; j < children.size(); j++)
                        {
                            Object child = children.get(j);
                            if (child != null && (child instanceof NinePatchNode))
                            {
                                ((NinePatchNode) (child)).applyScale(scale);
                            }
                        }

                    }
                }
                // If two pairs share a name, HashMap.put keeps the later item.
                hashmap.put(((Pair)arraylist.get(i)).first, item);
            }

            return hashmap;
        } else
        {
            return null;
        }
    }

    @Override
    public boolean usesContext()
    {
        return false;
    }

    @Override
    public void init()
    {
        // each section id gets its own parser; 24 is the image layout section read by loadLayout
        registerProcessor(16, new LayoutParser());
        registerProcessor(20, new ForeStateParser());
        registerProcessor(19, new ValidityParser());
        registerProcessor(31, new ZoomParser());
        registerProcessor(18, new FadeStyleParser());
        registerProcessor(21, new ButtonStateParser());
        registerProcessor(22, new ForeBackStateParser());
        registerProcessor(23, new ColorParser());
        registerProcessor(24, new ImageParser());
        registerProcessor(17, new StyleParser());
        registerProcessor(36, new ImageColorParser());
    }
}
