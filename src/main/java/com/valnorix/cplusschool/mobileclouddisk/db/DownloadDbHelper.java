package com.valnorix.cplusschool.mobileclouddisk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud_disk_download.db";
    private static final int DB_VERSION = 1;
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        new AtomicInteger();
    }

    public static DownloadDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table cloud_thread_info (_id integer primary key autoincrement,thread_id integer, file_name text, url text, " +
               "start integer, end integer, finished integer, md5 text, over text, over_time text )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists cloud_thread_info");
        String sql = "create table cloud_thread_info (_id integer primary key autoincrement,thread_id integer, file_name text, url text, " +
                "start integer, end integer, finished integer, md5 text, over text, over_time text )";
        db.execSQL(sql);
    }

}
