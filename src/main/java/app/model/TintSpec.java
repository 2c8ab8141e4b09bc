/*
 * Named colour and alpha pair, both starting at 4178531; name starts null.
 */
package app.model;

public class TintSpec {
    public String name;
    public int color;
    public int alpha;
    public TintSpec(){
        color = 4178531;
        alpha = 4178531;
    }
}
