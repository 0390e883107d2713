/*
 * Keeps the local SQLite database used for downloads and builds per-user download folders.
 * getInstance creates the helper on its first call and returns that same object afterwards; the
 * no-argument form passes the application context. The database has one table, cloud_thread_info,
 * with columns for thread id, file name, url, start, end, finished, md5 and completion. initUser
 * sets a static user id that getDownloadDir appends to the path, so it must run before the folder
 * is asked for.
 */
package com.valnorix.cplusschool.mobileclouddisk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorix.cplusschool.Utils.BaseApplication;

import java.io.File;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud_disk_download.db";
    private static final int DB_VERSION = 1;
    private static DownloadDbHelper instance;
    private static String userId = "";

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        new AtomicInteger();
    }

    public static DownloadDbHelper getInstance(Context context) {
        if (null == instance) {
            // Created only once, so the context passed on the first call is the one kept.
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    public static DownloadDbHelper getInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    /** 当前用户: 下载目录按用户分开 */
    public static void initUser(String user) {
        // Null becomes empty, and getDownloadDir then resolves to the shared downloads folder
        // itself.
        userId = user == null ? "" : user;
    }

    /** 当前用户的下载目录(不存在时建立) */
    public static String getDownloadDir() {
        File dir = new File(BaseApplication.getInstance().getDownLoadLocalParentPath() + "/downloads/" + userId);
        // The path is returned whether or not mkdirs created anything; mkdirs also returns false
        // when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table cloud_thread_info (_id integer primary key autoincrement,thread_id integer, file_name text, url text, " +
               "start integer, end integer, finished integer, md5 text, over text, over_time text )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, losing every recorded row, and then recreates it
        // exactly as onCreate does.
        db.execSQL("drop table if exists cloud_thread_info");
        String sql = "create table cloud_thread_info (_id integer primary key autoincrement,thread_id integer, file_name text, url text, " +
                "start integer, end integer, finished integer, md5 text, over text, over_time text )";
        db.execSQL(sql);
    }

}
