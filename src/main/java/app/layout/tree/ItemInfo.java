/*
 * Data holder for a named item with a title, int values, a count and an enabled flag.
 */
package app.layout.tree;

public class ItemInfo {

    public String name;
    public String title;
    public int[] values;
    public int count;
    public boolean enabled;

    public ItemInfo() {
    }

    public void setTitle(String title) {
    }

    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] values) {
    }
}
