/*
 * Runs EmailSuggestStore against a real EmailEntryDao in a test database of its own. The first
 * load seeds the suffix list from the email_suffix resource, a second load reads back the same
 * number of entries, and inserting a used suffix moves it to the front. Each load goes through the
 * load helper, so the query and its queued writes finish before the callback's list is read.
 */
package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.cache.core.CacheConfig;
import app.cache.core.CacheManager;
import app.cache.dao.EmailEntryDao;
import email.suffix.EmailSuffixProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmailSuggestStoreTest {

    /**
     * Opens its own database file at version 20 with only EmailEntryDao registered, apart from the
     * databases of the other tests.
     */
    static class EmailCache extends CacheManager {
        EmailCache(Context context) {
            CacheConfig.Builder builder = new CacheConfig.Builder();
            builder.dbName = "c4_test.db";
            builder.version = 20;
            builder.register(EmailEntryDao.class, -2, 0);
            init(context, builder.build());
        }
    }

    /**
     * Loads the suffixes as the IME asks for them: the query, and the writes it queues (the
     * built-in suffixes on the first load), run on the database thread, whose looper is idled
     * until empty; the result then comes on the main looper.
     */
    static List<String> load(EmailSuggestStore store) {
        AtomicReference<List<String>> result = new AtomicReference<>();
        store.loadEmailSuffixes("@", (fromCache, list, extra) -> result.set(list));
        // The database looper is idled before the main looper because the callback is only posted
        // to the main looper after the query has run.
        shadowOf(store.emailDao.executor.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    @Test
    public void suffixesAreSeededAndAUsedOneMovesUp() {
        Context context = RuntimeEnvironment.getApplication();
        EmailEntryDao dao = new EmailCache(context).getDao(EmailEntryDao.class);
        // The state listener does nothing; only the lists handed to the callback are checked.
        EmailSuggestStore store = new EmailSuggestStore(context, (state, o) -> { }, dao);
        store.setDataProvider(new EmailSuffixProvider(context));
        String[] seeded = context.getResources().getStringArray(com.valsaro.inputmethod.R.array.email_suffix);

        List<String> first = load(store);
        assertNotNull(first);
        assertEquals(seeded.length, first.size());
        // The seeded list comes back in resource order, so seeded[0] is first.
        assertEquals(seeded[0], first.get(0));

        List<String> stored = load(store);
        assertEquals(seeded.length, stored.size());

        String last = seeded[seeded.length - 1];
        // The last seeded suffix is marked as used. The next load must list it first with the
        // count unchanged, so the insert moves the existing entry instead of adding another.
        store.insertEmail(last);
        List<String> after = load(store);
        assertEquals(last, after.get(0));
        assertEquals(seeded.length, after.size());
    }
}
