/*
 * Checks that LorbeNexLoader builds symbol tables from assets through SymbolLoader and puts a
 * recorded symbol first in the recent table, mode 20. It records ★ in a SymbolDataDao of its own
 * database, starts loadPhrases, and polls the main looper for up to ten seconds until the callback
 * fills the result.
 */
package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;
import app.cache.dao.SymbolDataDao;
import app.symbol.SymbolLoader;
import app.symbol.SymbolTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LorbeNexLoaderTest {

    static class SymbolCacheDb extends CacheManager {
        SymbolCacheDb(Context context) {
            CacheConfig.Builder builder = new CacheConfig.Builder();
            builder.dbName = "c3_test.db";
            builder.version = 20;
            builder.register(SymbolDataDao.class, -2, 2);
            init(context, builder.build());
        }
    }

    @Test
    public void symbolTablesLoadFromAssetsWithRecentSymbolsFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SymbolDataDao items = new SymbolCacheDb(context).getDao(SymbolDataDao.class);
        // Recorded before the loader is created, so the load already finds it among the recent
        // items.
        items.recordItem("★", 0);

        LorbeNexLoader loader = new LorbeNexLoader(context, (state, o) -> { }, items);
        loader.setDataProvider(new SymbolLoader(context));
        AtomicReference<ArrayList<SymbolTable>> result = new AtomicReference<>();
        loader.loadPhrases(false, (fromCache, tables, extra) -> result.set(tables));
        // Idling the looper once is not enough here: the load finishes on another thread, and each
        // idle only delivers what has been posted so far. The 20 ms sleep gives that thread time
        // between idles.
        long end = SystemClock.uptimeMillis() + 10000;
        while (result.get() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ArrayList<SymbolTable> tables = result.get();
        assertNotNull(tables);
        // More than one table shows that the asset tables were loaded as well as the recent one.
        assertTrue(tables.size() > 1);
        SymbolTable recent = null;
        // If several tables have mode 20, the last one is kept.
        for (SymbolTable table : tables) {
            if (table.mode == 20) {
                recent = table;
            }
        }
        assertNotNull(recent);
        assertEquals("★", recent.entries.get(0).content);
    }
}
