/*
 * Checks that MenuDataLoader combines the tables from EmoticonLoader with the user's stored
 * emoticons. One emoticon recorded in EmoticonEntryDao must come first in the mode 0 table, and
 * one custom emoticon written through CustomEmoticonDao must be the only entry of the mode 10
 * table. Both DAOs share one test database, and the result comes on the main looper, which is
 * polled for up to ten seconds.
 */
package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;
import app.cache.core.QueryTask;
import app.cache.dao.CustomEmoticonDao;
import app.cache.dao.EmoticonEntryDao;
import app.symbol.SymbolTable;
import emoticon.EmoticonLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuDataLoaderTest {

    /**
     * Registers both DAOs in one database file of its own, so the two stores are read from the
     * same place the loader is given.
     */
    static class EmoticonCache extends CacheManager {
        EmoticonCache(Context context) {
            CacheConfig.Builder builder = new CacheConfig.Builder();
            builder.dbName = "c3_emoticon_test.db";
            builder.version = 20;
            builder.register(EmoticonEntryDao.class, -2, 2);
            builder.register(CustomEmoticonDao.class, 0, 0);
            init(context, builder.build());
        }
    }

    @Test
    public void emoticonTablesLoadWithTheUsersOwnAndTheRecentOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmoticonCache cache = new EmoticonCache(context);
        EmoticonEntryDao recent = cache.getDao(EmoticonEntryDao.class);
        CustomEmoticonDao custom = cache.getDao(CustomEmoticonDao.class);
        recent.recordItem("(o_o)", 0);
        // The custom emoticon is written the way the DAO's own upsert path does it: a fresh
        // UpsertCallback, a task built from it with the text and 0 as arguments, run
        // asynchronously.
        custom.upsertCallback = custom.new UpsertCallback();
        QueryTask task = custom.newTask(custom.upsertCallback);
        task.args = new Object[]{"mine!", 0};
        custom.executeAsync(task);

        // Both listeners do nothing; only the tables handed to the callback are checked.
        MenuDataLoader loader = new MenuDataLoader(context, (s, o) -> { }, (s, o) -> { }, recent, custom);
        loader.setDataProvider(new EmoticonLoader(context));
        AtomicReference<ArrayList<SymbolTable>> result = new AtomicReference<>();
        loader.loadMenuData((fromCache, tables, extra) -> result.set(tables), false);
        long end = SystemClock.uptimeMillis() + 10000;
        while (result.get() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ArrayList<SymbolTable> tables = result.get();
        assertNotNull(tables);
        SymbolTable recentTable = null;
        SymbolTable userTable = null;
        for (SymbolTable table : tables) {
            if (table.mode == 0) {
                recentTable = table;
            } else if (table.mode == 10) {
                userTable = table;
            }
        }
        // If no table has mode 0 or 10, the lookup stays null and these lines throw. Exactly one
        // user entry shows that the asynchronous write, started before the load, was seen once.
        assertEquals("(o_o)", recentTable.entries.get(0).content);
        assertEquals(1, userTable.entries.size());
        assertEquals("mine!", userTable.entries.get(0).content);
    }
}
