/*
 * Maps a route path to an activity class. Equality and hashing use only path, so entries with
 * equal paths but different activities count as duplicates in sets and maps, and a null path
 * throws.
 */
package app.router;

import android.app.Activity;

public class RouteEntry {
    public String path;
    public Class<? extends Activity> activity;

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RouteEntry) {
            return this.path.equals(((RouteEntry) obj).path);
        }
        return false;
    }

    public int hashCode() {
        return this.path.hashCode();
    }

    public String toString() {
        return this.path + " => " + this.activity;
    }
}
