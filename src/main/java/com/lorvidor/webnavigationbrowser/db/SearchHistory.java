/*
 * Keeps search words in the version 1 SQLite database "history.db", whose onUpgrade does nothing.
 * addHistory writes and getHistory reads newest first by _id. clearHistory empties the table.
 */
package com.lorvidor.webnavigationbrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one row per word in the table "history", newest last.
 */
public class SearchHistory extends SQLiteOpenHelper {

    public SearchHistory(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(_id integer primary key autoincrement, search text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Newest first, at most limit words; where is an SQL condition on the column "search", or
     * null for all.
     */
    public List<String> getHistory(int limit, String where) {
        List<String> list = new ArrayList<>();
        // Sorting on _id descending puts the latest insert first. No rows give an empty list.
        Cursor cursor = getReadableDatabase().query("history", new String[]{"search"}, where, null,
                null, null, "_id desc", String.valueOf(limit));
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * A word searched again moves to the top.
     */
    public void addHistory(String word) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps one row per word. Because autoincrement never reuses ids, the new
        // row gets the largest _id: "cat" at _id 3, with newest _id 7, is removed and comes back
        // as 8, first in getHistory.
        db.delete("history", "search = ?", new String[]{word});
        ContentValues values = new ContentValues();
        values.put("search", word);
        db.insert("history", null, values);
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }
}
