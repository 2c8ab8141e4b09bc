/*
 * Builds per-state drawables for a button from two ChannelSets. group feeds the text and colour
 * builders through alpha values, and source feeds the image, graphic and shape builders through
 * names and colours. Every builder returns null when its ChannelSet is absent, skips any spec
 * whose checked value is 0x3FC263, and stamps what it builds with the caller's level as stateId.
 * buildGraphic and buildShape first ask countChannels about source, then build either a
 * LayeredDrawable of images (type 4) or a StyleDrawable of colours (type 5). buildPosition,
 * buildLine and buildIcon mostly copy alphas raw, while buildColors and buildText pass them
 * through UiUtils.convertValue.
 */
package app.style;

import app.model.BaseDrawable;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.model.GroupStyle;
import app.model.LayeredDrawable;
import app.model.StyleDrawable;
import app.model.TextDrawable;
import app.model.TextStyle;
import app.model.TintSpec;
import app.ui.UiUtils;

import java.util.HashMap;

/**
 * 布局
 */

public class LayoutBuilder
{
    /**
     * Read by buildPosition, buildColors, buildLine, buildIcon and buildText. Only the alpha of
     * each spec is used.
     */
    public ChannelSet group;

    /**
     * Read by buildImage, buildGraphic and buildShape. Only the name and color of each spec are
     * used, never alpha.
     */
    public ChannelSet source;

    /**
     * Fallbacks when a channel's alpha is missing or 0x3FC263: colour 0xFF242424, pressed and selected -1,
     * focused untouched. Values are used raw here.
     */
    public TextDrawable buildPosition(int level)
    {
        // Stays null only when group is absent. Once built, color, pressedColor and selectedColor
        // are always assigned.
        TextDrawable position = null;
        if (group != null) {
            position = new TextDrawable();
            position.stateId = level;

            // Example: a normal alpha of 0xFF112233 with every other spec null gives color
            // 0xFF112233, pressedColor and selectedColor -1, focusedColor unassigned, and
            // disabledColor equal to UiUtils.convertValue(0xFF112233).
            if (group.normal != null && group.normal.alpha != 0x3FC263) {
                position.color = group.normal.alpha;
            } else {
                position.color = 0xFF242424;
            }

            if (group.pressed != null && group.pressed.alpha != 0x3FC263) {
                position.pressedColor = group.pressed.alpha;
            } else {
                position.pressedColor = -1;
            }

            if (group.selected != null && group.selected.alpha != 0x3FC263) {
                position.selectedColor = group.selected.alpha;
            } else {
                position.selectedColor = -1;
            }

            if (group.focused != null && group.focused.alpha != 0x3FC263) {
                position.focusedColor = group.focused.alpha;
            }

            // With no disabled spec, disabledColor comes from normal through convertValue, while color takes
            // the same alpha raw.
            if (group.disabled != null && group.disabled.alpha != 0x3FC263) {
                position.disabledColor = group.disabled.alpha;
            } else if (group.normal != null && group.normal.alpha != 0x3FC263) {
                position.disabledColor = UiUtils.convertValue(group.normal.alpha);
            }
        }

        return position;
    }

    /**
     * Converted counterpart of buildPosition. Each usable group alpha goes through
     * UiUtils.convertValue into its own slot, with no fallbacks or defaults, so an unusable state
     * leaves its field unassigned. A TextDrawable is still returned when every spec is unusable,
     * as long as group exists.
     */
    public TextDrawable buildColors(int level)
    {
        TextDrawable state = null;
        if (group != null) {
            state = new TextDrawable();
            state.stateId = level;

            if (group.normal != null && group.normal.alpha != 0x3FC263) {
                state.color = UiUtils.convertValue(group.normal.alpha);
            }

            if (group.pressed != null && group.pressed.alpha != 0x3FC263) {
                state.pressedColor = UiUtils.convertValue(group.pressed.alpha);
            }

            if (group.selected != null && group.selected.alpha != 0x3FC263) {
                state.selectedColor = UiUtils.convertValue(group.selected.alpha);
            }

            if (group.focused != null && group.focused.alpha != 0x3FC263) {
                state.focusedColor = UiUtils.convertValue(group.focused.alpha);
            }

            if (group.disabled != null && group.disabled.alpha != 0x3FC263) {
                state.disabledColor = UiUtils.convertValue(group.disabled.alpha);
            }
        }

        return state;
    }
    
    /**
     * Null when group or normal is missing or its alpha is 0x3FC263.
     */
    public TextStyle buildLine(int level)
    {
        if (group != null && group.normal != null) {
            if (group.normal.alpha != 0x3FC263) {
                // Only the normal state is consulted, and its alpha is copied without conversion.
                TextStyle line = new TextStyle();
                line.color = group.normal.alpha;
                line.stateId = level;
                return line;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Wraps the raw normal alpha in a ColorStyle with flags 11. Returns null under the same
     * conditions as buildLine.
     */
    public ColorStyle buildIcon(int level)
    {
        if (group != null && group.normal != null) {
            if (group.normal.alpha != 0x3FC263) {
                ColorStyle icon = new ColorStyle();
                icon.stateId = level;
                icon.color = group.normal.alpha;
                icon.flags = 11;
                return icon;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Works like buildIcon, but the normal alpha goes through UiUtils.convertValue and is passed
     * to the ColorStyle constructor instead of being set on color afterwards. The 0x3FC263 check
     * runs on the alpha before conversion.
     */
    public ColorStyle buildText(int level)
    {
        if (group != null && group.normal != null) {
            int alpha = group.normal.alpha;
            if (alpha != 0x3FC263) {
            	alpha = UiUtils.convertValue(alpha);
                ColorStyle state = new ColorStyle(alpha);
                state.stateId = level;
                state.flags = 11;
                return state;
            }
        }

        return null;
    }

    /**
     * Reads only source.normal. A name wins when images is given, otherwise the colour is used.
     * stateId is set only when something is built.
     */
    public BaseDrawable buildImage(int level,
        HashMap<String, DrawableItem> images)
    {
        // Stays null when source or source.normal is missing, or when no name can be used and the
        // colour is 0x3FC263.
        BaseDrawable image = null;
        
        if (source != null) {
            if (source.normal != null) {
                if (source.normal.name != null && images != null) {
                    GroupStyle groupStyle = new GroupStyle();
                    // A name absent from images still produces a GroupStyle, whose child is null.
                    groupStyle.child = images.get(source.normal.name);
                    image = groupStyle;
                } else {
                    int color = source.normal.color;
                    if (color != 0x3FC263) {
                        image = new ColorStyle(color);
                    }
                }
                
                if (image != null) {
                    image.stateId = level;
                }
            }
        }

        return image;
    }
    
    /**
     * Classifies all five states but reads only pressed and selected. In type 4, topItem prefers
     * pressed and leftItem prefers selected, each falling back to the other. So one named state fills both slots.
     */
    public BaseDrawable buildGraphic(int level, HashMap<String, DrawableItem> images)
    {
        int chanelType;
        BaseDrawable graphic = null;
        
        if (source != null) {
            // The returned type picks the drawable: 4 means named specs outnumber coloured ones,
            // and 5 means coloured ones at least match them. -1, also used for a null source,
            // leaves graphic null.
            chanelType = countChannels(source);
        } else {
            chanelType = -1;
        }
        
        // Because a tie gives type 5, a set with one named spec and one coloured spec builds a
        // StyleDrawable, and the named spec's image is never looked up.
        if (chanelType == 4) { // BC
            LayeredDrawable layerState = new LayeredDrawable();
            graphic = layerState;
            TintSpec spec;

            spec = source.pressed;
            if (spec != null && spec.name != null && images != null) {
                // With a null images map neither slot is filled. The LayeredDrawable is still
                // returned, empty.
                layerState.topItem = images
                    .get(spec.name);
            } else {
                spec = source.selected;
                if (spec != null && spec.name != null && images != null) {
                    layerState.topItem = images.get(spec.name);
                }
            }

            spec = source.selected;
            if (spec != null && spec.name != null && images != null) {
                layerState.leftItem = images
                    .get(spec.name);
            } else {
                spec = source.pressed;
                if (spec != null && spec.name != null && images != null) {
                    layerState.leftItem = images.get(spec.name);
                }
            }
        } else if (chanelType == 5) { // BC
            // Returned even when neither pressed nor selected has a usable colour. For example,
            // the colours that made the type 5 may belong only to normal, focused or disabled.
            StyleDrawable graphicStyle= new StyleDrawable();
            graphic = graphicStyle;

            TintSpec spec;

            // Same crossover for colours. If only selected has a colour, both colorA and colorB take it.
            spec = source.pressed;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorA = spec.color;
            } else {
                spec = source.selected;
                if (spec != null && spec.color != 0x3FC263) {
                    graphicStyle.colorA = spec.color;
                }
            }

            spec = source.selected;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorB = spec.color;
            } else {
                spec = source.pressed;
                if (spec != null && spec.color != 0x3FC263) {
                    graphicStyle.colorB = spec.color;
                }
            }
        }

        // stateId is set after the branch so that both drawable kinds receive it.
        if (graphic != null) {
            graphic.stateId = level;
        }

        return graphic;
    }

    /**
     * Each state fills its own slot with no crossover. Type 4 maps normal centre, pressed top,
     * selected left, focused right, disabled bottom. Type 5 maps normal to baseColor and pressed,
     * selected, focused and disabled to colorA to colorD.
     */
    public BaseDrawable buildShape(int level, HashMap<String, DrawableItem> images)
    {
        int chanelType;
        BaseDrawable shape = null;

        if (source != null) {
            chanelType = countChannels(source);
        } else {
            chanelType = -1;
        }

        if (chanelType == 4) {// ABCDE
            LayeredDrawable layerState = new LayeredDrawable();
            shape = layerState;
            TintSpec spec;

            // A null images map skips every lookup, so type 4 then returns an empty
            // LayeredDrawable.
            if (images != null) {
                spec = source.normal;
                if (spec != null && spec.name != null) {
                    layerState.child = images
                        .get(spec.name);
                }

                spec = source.pressed;
                if (spec != null && spec.name != null) {
                    layerState.topItem = images
                        .get(spec.name);
                }

                spec = source.focused;
                if (spec != null && spec.name != null) {
                    layerState.rightItem = images
                        .get(spec.name);
                }

                spec = source.selected;
                if (spec != null && spec.name != null) {
                    layerState.leftItem = images.get(spec.name);
                }

                spec = source.disabled;
                if (spec != null && spec.name != null) {
                    // The bottom slot is filled through setBottomItem, while the other four slots
                    // are plain field assignments.
                    layerState.setBottomItem(images
                        .get(spec.name));
                }
            }
        } else if (chanelType == 5) { // ABCDE 五种颜色
            // A spec's colour is read here even if the spec also has a name, because only the
            // colour is checked. Names matter only when countChannels chooses the type.
            StyleDrawable graphicStyle = new StyleDrawable();
            shape = graphicStyle;

            TintSpec spec;

            spec = source.normal;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.color = spec.color;
            }

            spec = source.pressed;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorA = spec.color;
            }

            spec = source.selected;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorB = spec.color;
            }

            spec = source.focused;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorC = spec.color;
            }

            spec = source.disabled;
            if (spec != null && spec.color != 0x3FC263) {
                graphicStyle.colorD = spec.color;
            }
        }

        if (shape != null) {
            shape.stateId = level;
        }

        return shape;
    }

    /**
     * Works on the ChannelSet passed in, not on the field of the same name; buildGraphic and
     * buildShape pass source. A spec with a name counts as an image even if it also has a colour.
     * A nameless spec counts as a colour only when its color is not 0x3FC263. Null specs count as
     * neither.
     */
    public final int countChannels(ChannelSet group)
    {
        int channelCount = 0;
        int colorCount = 0;
        TintSpec spec = null;
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                spec = group.normal;
            } else if (i == 1) {
                spec = group.pressed;
            } else if (i == 2) {
                spec = group.focused;
            } else if (i == 3) {
                spec = group.selected;
            } else if (i == 4) {
                spec = group.disabled;
            }

            if (spec != null) {
                if (spec.name != null) {
                    ++channelCount;
                } else if (spec.color != 0x3FC263) {
                    ++colorCount;
                }
            }
        }

        // Returns 4 only when images strictly outnumber colours, so ties give 5. Two named and
        // three coloured gives 5, and nothing counted gives -1. Visiting focused before selected does not
        // change the counts.
        if (channelCount > 0 || colorCount > 0) {
            if (channelCount > colorCount) {
                return 4;
            } else {
                return 5;
            }
        }

        return -1;
    }
}
