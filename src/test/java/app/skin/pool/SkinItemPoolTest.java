/*
 * Fills a SkinItemPool with entries made by skin() and checks the order of the list that
 * orderedSkins holds under key 256, where every category used here lands. Entries are matched by
 * name, so adding a name that is already there replaces that entry where it stands rather than
 * appending a new one.
 */
package app.skin.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.skin.model.PackageSkinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The skin gallery's order: import tiles, then user-defined skins, then the others as found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinItemPoolTest {

    /**
     * Sets the name as both the skin name and the package name, so only the name and the category
     * tell two entries apart.
     */
    private static PackageSkinInfo skin(String name, int category) {
        PackageSkinInfo info = new PackageSkinInfo();
        info.skinName = name;
        info.category = category;
        info.packageName = name;
        return info;
    }

    private static String names(ArrayList<PackageSkinInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (PackageSkinInfo info : list) {
            sb.append(info.skinName).append(' ');
        }
        // Joins the names with single spaces; trim drops the trailing space, and an empty list
        // gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void userDefinedSkinsFollowTheImportTiles() {
        SkinItemPool pool = new SkinItemPool();
        pool.addLocalSkinData(skin("photo", 273));
        pool.addLocalSkinData(skin("album", 274));
        pool.addLocalSkinData(skin("default", 277));
        pool.addLocalSkinData(skin("sdcard", 280));
        // The first 275 skin is added after 277 and 280, yet it is placed right after the 273 and
        // 274 import tiles; the call returns 1 for it.
        assertEquals(1, pool.addLocalSkinData(skin("mine", 275)));
        pool.addLocalSkinData(skin("mine2", 275));

        // Resulting order: 273, 274, the 275 skins in the order they were added, then 277 and 280
        // in the order they were added.
        assertEquals("photo album mine mine2 default sdcard", names(pool.orderedSkins.get(256)));
    }

    @Test
    public void sameNameReplacesInPlaceAndRemoveDropsIt() {
        SkinItemPool pool = new SkinItemPool();
        pool.addLocalSkinData(skin("a", 278));
        pool.addLocalSkinData(skin("b", 278));
        PackageSkinInfo newer = skin("a", 280);

        // Adding a again, now with category 280, returns 4 and keeps a at index 0, ahead of b,
        // instead of moving it to the end.
        assertEquals(4, pool.addLocalSkinData(newer));
        assertSame(newer, pool.orderedSkins.get(256).get(0));
        // The lookup by category and name finds the new object under 280.
        assertSame(newer, pool.getLocalSkinData(280, "a"));

        // Removal takes the entry out of both the ordered list and the lookup.
        pool.removeLocalSkinData(newer);
        assertEquals("b", names(pool.orderedSkins.get(256)));
        assertNull(pool.getLocalSkinData(280, "a"));
    }
}
