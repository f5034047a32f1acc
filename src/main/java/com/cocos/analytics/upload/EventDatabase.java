/*
 * One static SQLiteDatabase with two tables: records (auto-increment id, type, BLOB data), read
 * oldest first and trimmed to the newest, and pairs, a text key-value store. Every method is
 * synchronized on the class. All but open and isOpen use db unchecked, so open must have succeeded
 * first.
 */
package com.cocos.analytics.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The stored records waiting for upload, and key-value pairs such as the play time, in one SQLite
 * database opened with the agent's context.
 */
final class EventDatabase {

    private static SQLiteDatabase db = null;

    static synchronized void open() {
        Context context = CAAgent.sharedInstance().getContext();
        // Before CAAgent.init there is no context, so db stays as it was and nothing is opened.
        if (context == null) {
            return;
        }
        try {
            db = context.openOrCreateDatabase("cocos_analytics.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS pairs (key TEXT PRIMARY KEY, value TEXT)");
        } catch (SQLiteException e) {
            Logger.logException(e);
            db = null;
        }
    }

    static synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    static synchronized void insertRecord(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        // AUTOINCREMENT never reuses an id, so ids follow insertion order even after deletes; the
        // oldest-first query and the trim rely on it.
        db.insert("records", null, values);
    }

    static synchronized long getRecordCount() {
        return DatabaseUtils.queryNumEntries(db, "records");
    }

    /**
     * The oldest count records, id to record text.
     */
    static synchronized HashMap<Integer, String> queryRecordsByCount(int count) {
        HashMap<Integer, String> records = new HashMap<>();
        // Ascending id with limit count: with ids 3 to 20 and count 10, ids 3 to 12 come back. The
        // HashMap loses that order, so callers sort the keys.
        try (Cursor cursor = db.query("records", new String[] {"id", "data"}, null, null, null, null, "id", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(1);
                records.put(cursor.getInt(0), data == null ? null : new String(data, StandardCharsets.UTF_8));
            }
        }
        return records;
    }

    static synchronized void deleteRecord(int id) {
        db.delete("records", "id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Keeps the newest max records.
     */
    static synchronized void trimRecords(int max) {
        // With ids 1 to 105 and max 100, the subquery keeps 6 to 105 and rows 1 to 5 are deleted;
        // max 0 selects nothing and empties the table.
        db.execSQL("DELETE FROM records WHERE id NOT IN (SELECT id FROM records ORDER BY id DESC LIMIT ?)",
                new Object[] {max});
    }

    static synchronized String getValue(String key) {
        try (Cursor cursor = db.query("pairs", new String[] {"value"}, "key = ?", new String[] {key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static synchronized void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE overwrites the row of an existing key, so putValue both inserts and
        // updates.
        db.insertWithOnConflict("pairs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
