/*
 * Accumulates status bits by OR; for example, adding 2 then 4 gives 6.
 */
package app.cache.model;

public class LoadFlags {
    public int flags;

    public void addFlag(int bit) {
        this.flags = bit | this.flags;
    }
}
