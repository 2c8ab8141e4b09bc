package app.style;

import app.model.TintSpec;

/**
 * Five specs, A to E, read by LayoutBuilder's group and source.
 */
public class ChannelSet
{
    public TintSpec channelA;

    public TintSpec channelB;

    public TintSpec channelC;

    public TintSpec channelD;

    public TintSpec channelE;
}
