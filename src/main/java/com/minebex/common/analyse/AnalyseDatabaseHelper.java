/*
 * Provides one lazily created SQLite helper per process for a database at version 2, with one
 * event table holding EVENTTYPE, KV, LOC, TM and SEQ columns; any version change drops that table
 * and rebuilds it.
 */
package com.minebex.common.analyse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AnalyseDatabaseHelper extends SQLiteOpenHelper {

    private AnalyseDatabaseHelper(Context context) {
        super(context, "analyse_valsaro.db", null, 2);
    }

    private static SQLiteOpenHelper instance;

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls ignore their
     * context argument and return the helper built from the first caller's context.
     */
    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyseDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("");
        sql.append("'event' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'EVENTTYPE' TEXT,'KV' TEXT,'LOC' TEXT,'TM' INTEGER,'SEQ' INTEGER);");
        db.execSQL(sql.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored event instead of migrating it, and then recreates the
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS 'event'");
        onCreate(db);
    }
}
