/*
 * Checks PreferenceSettings against preferences.xml: the defaults of a fresh instance, changes
 * that reach the listener's onUpdated and survive a reopen, setUp putting the defaults back, and a
 * read of saved values on an interrupted thread. reopenUntil keeps building new instances until
 * the wanted traditionalChinese value appears or five seconds pass.
 */
package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceSettingsTest {

    /** A fresh instance reads preferences.xml again; the file is written in the background. */
    static PreferenceSettings reopenUntil(Context context, boolean traditional) throws Exception {
        // The last instance is returned even on timeout, so callers still assert the value
        // themselves.
        long end = SystemClock.uptimeMillis() + 5000;
        PreferenceSettings settings;
        do {
            // The sleep also comes before the first read, which gives a write queued just before
            // the call time to land.
            Thread.sleep(20);
            settings = new PreferenceSettings(context, null);
        } while (settings.traditionalChinese != traditional && SystemClock.uptimeMillis() < end);
        return settings;
    }

    @Test
    public void defaultsAreReadAChangeIsKeptAndSetupResetsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener count updates, since it can only capture
        // effectively final locals.
        int[] updates = {0};
        PreferenceSettings settings = new PreferenceSettings(context, new app.prefs.async.PrefsStore.Listener() {
            @Override
            public void onChanged(String key) {
            }

            @Override
            public void onUpdated() {
                updates[0]++;
            }
        });
        assertFalse(settings.traditionalChinese);
        assertTrue(settings.showSuggestions);
        assertEquals("preferences.xml", settings.getPrefsName());

        settings.setTraditionalChinese(true);
        settings.putValue("setting_show_suggestions", false);
        // This only checks that at least one update arrived, not one per change.
        assertTrue(updates[0] > 0);
        PreferenceSettings reopened = reopenUntil(context, true);
        assertTrue(reopened.traditionalChinese);
        assertFalse(reopened.showSuggestions);

        // setUp resets this instance's values at once; reopenUntil then waits until the reset is
        // also in the file.
        reopened.setUp(context);
        assertFalse(reopened.traditionalChinese);
        assertTrue(reopened.showSuggestions);
        PreferenceSettings afterReset = reopenUntil(context, false);
        assertFalse(afterReset.traditionalChinese);
        assertTrue(afterReset.showSuggestions);
    }

    /** A reader on an interrupted thread still gets the saved values, and the interrupt stays. */
    @Test
    public void anInterruptedReaderWaitsForTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceSettings settings = new PreferenceSettings(context, null);
        settings.putValue("setting_last_version", 5);
        settings.setTraditionalChinese(true);
        // The wait is on traditionalChinese, which is written after the version, so the read below
        // finds a file that already has that later change.
        reopenUntil(context, true);

        // The interrupt is set just before the constructor reads the file. Thread.interrupted then
        // checks that the flag survived and clears it, so later tests do not inherit it.
        Thread.currentThread().interrupt();
        PreferenceSettings reopened = new PreferenceSettings(context, null);
        assertTrue(Thread.interrupted());
        assertEquals(5, reopened.lastVersion);
    }
}
