package app.style;

import app.model.TintSpec;

/**
 * The specs of the five button states NORMAL, PRESSED, SELECTED, FOCUSED and DISABLED, read by
 * LayoutBuilder's group and source.
 */
public class ChannelSet
{
    public TintSpec normal;

    public TintSpec pressed;

    public TintSpec selected;

    public TintSpec focused;

    public TintSpec disabled;
}
