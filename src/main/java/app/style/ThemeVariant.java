/*
 * Holds one theme variant's path, key and active flag.
 */
package app.style;

public class ThemeVariant
{
    public boolean active;
    public String path;
    public String key;

    public void setScale(float value)
    {

    }
}
