/*
 * Persists finished downloads to the downloadinfo table and reads them back per user. Each call
 * opens the database through its own SQLiteHelper and closes it before returning, so no connection
 * is held between calls. Saving replaces any earlier row for the same user and task, so a
 * re-downloaded file appears once; queries return rows in save order.
 */
package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

import java.util.ArrayList;

/**
 * 已完成下载的记录(downloadinfo 表), 按用户查询
 */
public class DownDataKeeper {
    private final SQLiteHelper dbHelper;

    public DownDataKeeper(Context context) {
        this.dbHelper = new SQLiteHelper(context);
    }

    public void saveCompleted(TransferInfo info) {
        ContentValues value = new ContentValues();
        value.put("userID", info.getUserID());
        value.put("taskID", info.getTaskID());
        value.put("downLoadSize", info.getDownLoadSize());
        value.put("fileName", info.getFileName());
        value.put("filePath", info.getFilePath());
        value.put("fileSize", info.getFileSize());
        value.put("url", info.getUrl());
        // Stored as the text "true" whatever the info's own flag says; the column is text with
        // default 'false'.
        value.put("isDownLoadComplete", "true");
        value.put("completeTime", info.getCompleteTime());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Delete then insert keeps one row per user and task pair; the new row gets a fresh _id,
        // so a re-download moves to the end of the query order.
        database.delete("downloadinfo", "userID = ? AND taskID = ?", new String[]{info.getUserID(), info.getTaskID()});
        database.insert("downloadinfo", null, value);
        database.close();
    }

    public ArrayList<TransferInfo> queryCompletedByUser(String userID) {
        ArrayList<TransferInfo> records = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Ordering by the autoincrement _id returns the oldest save first.
        Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ? ORDER BY _id", new String[]{userID});
        while (cursor.moveToNext()) {
            TransferInfo info = new TransferInfo();
            // The user id comes from the argument, not from the cursor.
            info.setUserID(userID);
            info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
            info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
            info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
            info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setDownLoadComplete("true");
            info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
            records.add(info);
        }
        cursor.close();
        database.close();
        return records;
    }
}
