// Stand-in for LiteOrm 1.9.2: model.ConflictAlgorithm (SQLite ON CONFLICT choice for updates).
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
    None(SQLiteDatabase.CONFLICT_NONE),
    Rollback(SQLiteDatabase.CONFLICT_ROLLBACK),
    Abort(SQLiteDatabase.CONFLICT_ABORT),
    Fail(SQLiteDatabase.CONFLICT_FAIL),
    Ignore(SQLiteDatabase.CONFLICT_IGNORE),
    Replace(SQLiteDatabase.CONFLICT_REPLACE);

    private final int code;

    ConflictAlgorithm(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
