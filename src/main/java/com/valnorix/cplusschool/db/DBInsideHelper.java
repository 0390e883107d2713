/*
 * Opens a versioned SQLite file through SQLiteOpenHelper while creating and upgrading nothing
 * itself.
 */
package com.valnorix.cplusschool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own small database ("inside.db") where the DAOs of dao/ keep the timetable, the
 * class times and the department phone book; each DAO makes its table when it first uses it.
 */
public class DBInsideHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "inside.db";
    /**
     * onUpgrade is empty, so raising this number would run no migration and leave existing tables
     * as they are.
     */
    private static final int DB_VERSION = 1;

    public DBInsideHelper(Context context) {
        // The application context is used so the helper never holds on to an Activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
