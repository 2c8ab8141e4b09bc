/*
 * Exercises CacheManager's SQLite-backed DAOs through a small subclass that registers two DAO
 * types under one database name and version. Every DAO call runs on a worker thread through off,
 * and the tests cover saving, loading and deleting paste signs, the clipboard history cap, and the
 * schema upgrade from version 1 to 2.
 */
package app.cache.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.dao.SignForPasteDao;
import app.cache.dao.ClipboardRecordDao;
import ime.clipboard.data.ClipboardRecord;
import ime.clipboard.data.parcel.SignForPasteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CacheManagerTest {

    /**
     * Both DAO classes are registered before build and init, so getDao can return either; the
     * version passed in is what makes opening an older file run the upgrade.
     */
    static class TestCache extends CacheManager {
        TestCache(Context context, int version) {
            CacheConfig.Builder builder = new CacheConfig.Builder();
            builder.dbName = "c1_test.db";
            builder.version = version;
            builder.register(SignForPasteDao.class, 0, 0);
            builder.register(ClipboardRecordDao.class, 0, 0);
            init(context, builder.build());
        }
    }

    /** The DAOs refuse the main thread, as in the app; run the calls on a worker. */
    static <V> V off(Callable<V> call) throws Exception {
        // get blocks until the worker ends and rethrows any exception from the call wrapped in
        // ExecutionException, so a failing DAO call fails the test.
        FutureTask<V> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    static SignForPasteData sign(long time, String content) {
        SignForPasteData data = new SignForPasteData();
        data.createTime = time;
        data.content = content;
        return data;
    }

    @Test
    public void daoInsertsQueriesUpdatesAndDeletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignForPasteDao dao = new TestCache(context, 1).getDao(SignForPasteDao.class);

        // Saved with times 2 then 1, the rows come back first then second, so loadAll orders by
        // createTime, not by insertion; each saved row gets a positive id.
        List<SignForPasteData> rows = off(() -> {
            dao.saveSign(sign(2L, "second"));
            dao.saveSign(sign(1L, "first"));
            return dao.loadAll();
        });
        assertEquals(2, rows.size());
        assertEquals("first", rows.get(0).content);
        assertTrue(rows.get(0).id > 0);

        // Saving createTime 2 again replaces that row's content instead of adding a third row.
        rows = off(() -> {
            dao.saveSign(sign(2L, "changed"));
            return dao.loadAll();
        });
        assertEquals(2, rows.size());
        assertEquals("changed", rows.get(1).content);

        // The row goes although the passed content is null, so deletion matches on createTime.
        rows = off(() -> {
            dao.deleteSign(sign(1L, null));
            return dao.loadAll();
        });
        assertEquals(1, rows.size());
        assertEquals(2L, rows.get(0).createTime);

        rows = off(() -> {
            dao.deleteSign(sign(2L, null));
            return dao.loadAll();
        });
        // An empty table makes loadAll return null, not an empty list.
        assertNull(rows);
    }

    /** Runs one history job (0 a batch add, 1 a single add) as the IME queues it. */
    static Object history(ClipboardRecordDao dao, Object... args) {
        // The job number goes first in args and its data after; the callback's result is returned
        // as is.
        QueryTask<Object> task = dao.newTask(dao.new HistoryCallback());
        task.args = args;
        return dao.executeTask(task);
    }

    @Test
    public void historyTrimDeletesOnlyTheDroppedRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardRecordDao dao = new TestCache(context, 1).getDao(ClipboardRecordDao.class);
        String[] batch = new String[101];
        for (int i = 0; i < batch.length; i++) {
            batch[i] = "word" + i;
        }

        // 101 batch entries plus one single add make 102; memory and table both end at 100, so the
        // trim deletes exactly the two dropped rows from the database.
        List<ClipboardRecord> rows = off(() -> {
            history(dao, 0, batch);
            history(dao, 1, "latest");
            return dao.config.query(ClipboardRecord.class, (TableSchema) null);
        });
        assertEquals(100, dao.history.size());
        assertEquals(100, rows.size());
    }

    @Test
    public void upgradeKeepsListedColumnsAndDropsOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A version-1 file built by hand: the sign table with an extra obsolete column and one
        // row, plus a table no DAO registers.
        SQLiteDatabase old = context.openOrCreateDatabase("c1_test.db", 0, null);
        old.execSQL("create table sign_for_paste_table (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " create_time LONG, content TEXT, obsolete TEXT)");
        old.execSQL("insert into sign_for_paste_table (create_time, content, obsolete) values (7, 'kept', 'x')");
        old.execSQL("create table unlisted_table (a TEXT)");
        old.setVersion(1);
        old.close();

        // Opening at version 2 keeps the row's create_time and content, drops the obsolete column
        // (three columns remain) and the unlisted table, and creates the clipboard table the old
        // file lacked.
        TestCache cache = new TestCache(context, 2);
        SignForPasteDao dao = cache.getDao(SignForPasteDao.class);
        List<SignForPasteData> rows = off(dao::loadAll);
        assertEquals(1, rows.size());
        assertEquals("kept", rows.get(0).content);
        assertEquals(7L, rows.get(0).createTime);

        SQLiteDatabase db = context.openOrCreateDatabase("c1_test.db", 0, null);
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = 'unlisted_table'", null);
        assertEquals(0, c.getCount());
        c.close();
        c = db.rawQuery("pragma table_info(sign_for_paste_table)", null);
        assertEquals(3, c.getCount());
        c.close();
        c = db.rawQuery("select name from sqlite_master where type = 'table' and name = 'clipboard_table'", null);
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
