/*
 * Caches a list of rows of one class in memory and mirrors it into its own table as one JSON text
 * per row, using Gson both ways. load fills the cache at most once until setRefresh(true) is
 * called; save replaces the whole table with the cache in one transaction. Every database access
 * creates the table first if needed.
 */
package framework.core.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.valnorix.cplusschool.db.DBInsideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one kind of row kept in the app's inside database (one table per row class, each row
 * stored as its JSON). load() reads the table into the list (again when refresh is set), save()
 * writes the list back in place of what the table held.
 */
public abstract class BaseDao<T> {
    private final DBInsideHelper helper;
    private final Class<T> type;
    private final String table;
    private final Gson gson = new Gson();
    private List<T> items;
    private boolean refresh;

    protected BaseDao(DBInsideHelper helper, Class<T> type) {
        this.helper = helper;
        this.type = type;
        // One table per simple class name, e.g. a class Note maps to t_Note; two classes with the
        // same simple name share a table.
        this.table = "t_" + type.getSimpleName();
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs on every access, so no setup step is needed before load or save.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return db;
    }

    /** When set, the next load() reads the table again instead of keeping the list it has. */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void load() {
        if (items != null && !refresh) {
            return;
        }
        List<T> list = new ArrayList<T>();
        // Sorted by _id, which rises with insertion, so rows come back in the order save wrote
        // them.
        Cursor cursor = db().query(table, new String[]{"json"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            // Closed even when a row's JSON fails to parse; the cache then stays as it was.
            cursor.close();
        }
        items = list;
        // One refresh request covers one reload.
        refresh = false;
    }

    public void save() {
        SQLiteDatabase db = db();
        // The delete and the inserts commit together or not at all, so a failure keeps the old
        // rows.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            // When nothing was loaded, items is null and the table is left empty.
            if (items != null) {
                for (T item : items) {
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(item));
                    db.insert(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
