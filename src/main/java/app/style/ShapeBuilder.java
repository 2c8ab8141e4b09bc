/*
 * Subclass of ItemFactory that adds only an empty setLevel; all building is inherited.
 */
package app.style;

/**
 * 外形
 */

public class ShapeBuilder extends ItemFactory
{
    public void setLevel(int index)
    {
    }
}
