/*
 * Opens the transfer database and creates two tables with identical columns; any version upgrade
 * drops both tables and recreates them, discarding every stored record.
 */
package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网盘传输记录库: uploadinfo(上传) 与 downloadinfo(已完成的下载)
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud_disk_transfer.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes both tables.
     */
    private static final int DB_VERSION = 1;
    /**
     * Sizes are integer columns read back as long; isDownLoadComplete is text holding "true" or
     * "false".
     */
    private static final String COLUMNS = "(_id integer primary key autoincrement, userID text, taskID text, "
            + "downLoadSize integer, fileName text, filePath text, fileSize integer, url text, "
            + "isDownLoadComplete text default 'false', completeTime text)";

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table uploadinfo " + COLUMNS);
        db.execSQL("create table downloadinfo " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists uploadinfo");
        db.execSQL("drop table if exists downloadinfo");
        onCreate(db);
    }
}
