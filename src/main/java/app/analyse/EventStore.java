/*
 * Stores analytics events in the event table and numbers each one with a sequence kept under
 * event_num in the analyse_data preferences. The four operations are synchronized on the store and
 * swallow exceptions: they return -1, 0 or an empty list, or do nothing, instead of throwing.
 * queryEvents returns rows as Event objects, and their ids are what deleteEvents removes, so a
 * caller can read a batch and then delete exactly those rows.
 */
package app.analyse;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.util.UiUtils;
import app.analyse.model.Event;

public class EventStore {

    public SharedPreferences prefs;
    public SQLiteOpenHelper dbHelper;
    /**
     * Loaded lazily from event_num on the first insert and saved back after every increment.
     */
    public AtomicLong seqCounter;

    public EventStore(Context context) {
        dbHelper = EventDbHelper.getInstance(context);
        // The preferences handle lives in a shared static, so every store reuses the first one
        // obtained.
        if (UiUtils.analysePrefs == null) {
            UiUtils.analysePrefs = context.getSharedPreferences("analyse_data", Context.MODE_PRIVATE);
        }
        prefs = UiUtils.analysePrefs;
    }

    public synchronized void deleteEvents(List<Event> events) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One transaction covers the whole list: if any delete throws, endTransaction runs
            // without success and none of the deletions commit.
            db.beginTransaction();
            try {
                for (Event event : events) {
                    db.delete("event", "_id=?", new String[]{String.valueOf(event.id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized long insertEvent(Event event) {
        long seq = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("eventType", event.type);
            values.put("tm", event.time);
            values.put("kv", event.keyValues);
            if (seqCounter == null) {
                seqCounter = new AtomicLong(prefs.getLong("event_num", 0));
            }
            seq = seqCounter.incrementAndGet();
            // Resets to 1 at Long.MAX_VALUE or when a stored value is negative. For example,
            // event_num = -5 increments to -4, which is at most 0, so seq becomes 1.
            if (seq == Long.MAX_VALUE || seq <= 0) {
                seqCounter = new AtomicLong(1);
                seq = 1;
            }
            values.put("seq", seq);
            values.put("loc", event.location);
            // The number is saved before the insert and the result of db.insert is ignored, so the
            // method returns the sequence even when no row is added.
            prefs.edit().putLong("event_num", seq).apply();
            db.insert("event", null, values);
        } catch (Exception e) {
            seq = -1;
        }
        return seq;
    }

    public synchronized int countEvents() {
        int count = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery("SELECT COUNT(0) FROM " + "event", null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                count = c.getInt(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    public synchronized List<Event> queryEvents() {
        List<Event> result = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.query("event", null, null, null, null, null, null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                do {
                    // Indexes follow the CREATE TABLE column order. The constructor takes location
                    // before time, so columns 3 and 4 map to location and time. Null columns
                    // become 0 or "".
                    Event event = new Event(c.isNull(0) ? 0 : c.getLong(0), c.isNull(1) ? "" : c.getString(1), c.isNull(2) ? "" : c.getString(2), c.isNull(3) ? "" : c.getString(3), c.isNull(4) ? 0 : c.getLong(4), c.isNull(5) ? 0 : c.getLong(5));
                    result.add(event);
                } while (c.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

}
