/*
 * SQLiteOpenHelper for the single event table that EventStore reads and writes, at schema version
 * 2. An upgrade from an older version drops the table and creates it again, so stored events are
 * lost, not migrated.
 */
package app.analyse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the analyse_valsaro.db schema; one process-wide instance, built with the Context of the first
 * getInstance call.
 */
public class EventDbHelper extends SQLiteOpenHelper {

    public static SQLiteOpenHelper instance;

    public EventDbHelper(Context context) {
        super(context, "analyse" + "_valsaro.db", null, 2);
    }

    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Columns in order: _id, EVENTTYPE, KV, LOC, TM, SEQ. EventStore.queryEvents reads them by
        // index 0 to 5, so reordering them breaks it. SQLite matches identifiers without regard to
        // case, so the lowercase keys used on insert still fit.
        sqLiteDatabase.execSQL(new StringBuilder().append
                ("CREATE TABLE ").append
                ("").append
                ("'").append(
                        "event")
                .append
                        ("' (").append
                        ("'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,").append
                        ("'EVENTTYPE' TEXT,").append
                        ("'KV' TEXT,").append
                        ("'LOC' TEXT,").append
                        ("'TM' INTEGER,").append
                        ("'SEQ' INTEGER);")
                .toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE " + "IF EXISTS " + "'" + "event" + "'");
        onCreate(sqLiteDatabase);
    }

}
