/*
 * Stores upload progress in the uploadinfo table, keyed by user id and task id, through
 * SQLiteHelper. saveRecord inserts or updates a row's sizes, name, path and url, and markCompleted
 * sets the completion flag and time. The query methods read rows back as TransferInfo objects,
 * filtered on the text flag 'true' or 'false' and optionally on the user. Each method opens a
 * writable database for its own call and closes it before returning. The database field holds only
 * the current call's handle, and the retry counter is state that only saveRecord uses.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.SQLiteHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

import java.util.ArrayList;

public class UploadDataKeeper {
	private SQLiteHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Counts failed attempts in the current saveRecord chain.
	 */
	private int retryCount;

	public UploadDataKeeper(Context context) {
		this.retryCount = 0;
		this.dbHelper = new SQLiteHelper(context);
	}

	/**
	 * Upserts by (userID, taskID), with a SELECT deciding between update and insert. The
	 * completion flag and time are not written here, so an update keeps whatever markCompleted
	 * stored.
	 */
	public void saveRecord(TransferInfo record) {
		ContentValues value = new ContentValues();
		value.put("userID", record.getUserID());
		value.put("taskID", record.getTaskID());
		value.put("downLoadSize", Long.valueOf(record.getDownLoadSize()));
		value.put("fileName", record.getFileName());
		value.put("filePath", record.getFilePath());
		value.put("fileSize", Long.valueOf(record.getFileSize()));
		value.put("url", record.getUrl());
		Cursor cursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			cursor = database.rawQuery("SELECT * from uploadinfo WHERE userID = ? AND taskID = ? ",
					new String[]{record.getUserID(),record.getTaskID()});
			// Any matching row means update, and the update changes every row with that pair, so
			// duplicate rows all get the same values.
			if (cursor.moveToNext()) {
				this.database.update("uploadinfo", value, "userID = ? AND taskID = ? ",
						new String[]{record.getUserID(),record.getTaskID()});
			} else {
				this.database.insert("uploadinfo", null, value);
			}

			cursor.close();
			this.database.close();
		} catch (Exception e) {
			// 失败时重试，最多重试5次
			++this.retryCount;
			// Trace: the first failure sets the count to 1 and retries. If attempts keep failing,
			// the fifth failure sets it to 5, stops recursing and resets it, so at most five
			// attempts run and the last error is dropped without a report.
			if (this.retryCount < 5) {
				this.saveRecord(record);
			} else {
				this.retryCount = 0;
			}
			// These closes run after the nested retry has returned, on this attempt's cursor and
			// on whatever database handle the field holds by then.
			if (cursor != null) {
				cursor.close();

			}
			if (this.database != null) {
				this.database.close();
			}
		}
		// Reached on every path, including each outer frame as the retries unwind, so the next
		// call starts counting from zero.
		this.retryCount = 0;
	}

	/**
	 * Returns one user's unfinished rows; on an error the trace is printed and the rows read so
	 * far are returned, possibly none.
	 */
	public ArrayList<TransferInfo> queryUnfinishedByUser(String userID) {
		ArrayList<TransferInfo> records = new ArrayList<TransferInfo>();
		this.database = this.dbHelper.getWritableDatabase();
		try {
			// Completion is stored as text, so rows whose flag is neither 'false' nor 'true', null
			// included, appear in none of the four queries.
			Cursor cursor = this.database.rawQuery("SELECT * from uploadinfo WHERE userID = ? AND isDownLoadComplete = 'false'", new String[]{userID});
			TransferInfo info = null;
			while (cursor.moveToNext()) {
				info = new TransferInfo();
				// Columns are looked up by name on each row; a missing column makes getColumnIndex
				// return -1 and the getter fail, which the catch turns into a partial result.
				info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
				info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
				info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				info.setDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
				info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
				records.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.database.close();
		return records;
	}

	/**
	 * Completed rows of every user, mapped the same way as in the per-user query.
	 */
	public ArrayList<TransferInfo> queryCompleted() {
		ArrayList<TransferInfo> records = new ArrayList<TransferInfo>();
		this.database = this.dbHelper.getWritableDatabase();
		try {
			Cursor cursor = this.database.rawQuery("SELECT * from uploadinfo WHERE isDownLoadComplete = 'true'", null);
			TransferInfo info = null;
			while (cursor.moveToNext()) {
				info = new TransferInfo();
				info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
				info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
				info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				info.setDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
				info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
				records.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.database.close();
		return records;
	}

	/**
	 * Unlike the other queries, this one has no try block, so a query or read error reaches the
	 * caller; reloadTasks calls it when the user id is null.
	 */
	public ArrayList<TransferInfo> queryUnfinished() {
		ArrayList<TransferInfo> records = new ArrayList<TransferInfo>();
		this.database = this.dbHelper.getWritableDatabase();
		Cursor cursor = this.database.rawQuery("SELECT * from uploadinfo WHERE isDownLoadComplete = 'false'", null);
		TransferInfo info = null;
		while (cursor.moveToNext()) {
			info = new TransferInfo();
			info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
			info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
			info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
			info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
			info.setDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
			info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
			records.add(info);
		}
		cursor.close();
		this.database.close();
		return records;
	}

	/**
	 * Completed rows of one user; loadTaskInfos turns them into DownloadTask objects.
	 */
	public ArrayList<TransferInfo> queryCompletedByUser(String userID) {
		ArrayList<TransferInfo> records = new ArrayList<TransferInfo>();
		this.database = this.dbHelper.getWritableDatabase();
		try {
			Cursor cursor = this.database.rawQuery("SELECT * from uploadinfo WHERE userID = ? AND isDownLoadComplete = 'true'", new String[]{userID});
			TransferInfo info = null;
			while (cursor.moveToNext()) {
				info = new TransferInfo();
				info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
				info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
				info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				info.setDownLoadComplete(cursor.getString(cursor.getColumnIndex("isDownLoadComplete")));
				info.setCompleteTime(cursor.getString(cursor.getColumnIndex("completeTime")));
				records.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.database.close();
		return records;
	}

	/**
	 * Flags the row finished and stamps completeTime as its completion time; no-op if no row
	 * matches.
	 */
	public void markCompleted(String completeTime, String userId, String taskId) {
		this.database = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isDownLoadComplete", "true");
		values.put("completeTime", completeTime);
		// The flag is written as the text 'true', the same string the completed queries filter on.
		this.database.update("uploadinfo", values, "userID = ? AND taskID = ? ", new String[]{userId,taskId});
		this.database.close();
	}
}
