/*
 * Reads and writes conversation rows in table_session. A conversation is identified by the pair of
 * its session_from and session_to values. Callers can use existsSession to choose between
 * updateSession, which changes the type, time, content and optionally the dispose flag of a
 * matching pair, and insertSession, which adds a full row. All methods share one writable handle
 * obtained from the DBHelper singleton when the DAO is built.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valnorix.cplusschool.IM.beans.Session;

public class SessionDao {

    /**
     * Opened once in the constructor and kept for the life of the DAO. No method here closes it.
     */
    private SQLiteDatabase mDB;

    public SessionDao(Context context) {
        mDB = DBHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * 更新会话数据
     */
    public long updateSession(Session session) {
        ContentValues cv = new ContentValues();
        cv.put("session_type", session.getType());
        cv.put("session_time", session.getTime());
        cv.put("session_content", session.getContent());

        // The dispose flag is written only when it is non-empty. An update with a null or "" value
        // keeps the stored flag.
        if (!TextUtils.isEmpty(session.getIsdispose())) {
            cv.put("session_isdispose", session.getIsdispose());
        }
        // Returns the number of rows matched by the from/to pair, which is 0 when no session
        // exists yet.
        long result = mDB.update("table_session", cv,
                "session_from = ? and session_to = ?",
                new String[]{session.getFrom(), session.getTo()});
        return result;
    }

    /**
     * 存储会话数据
     */
    public long insertSession(Session session) {
        // A session addressed to oneself is skipped and 0 is returned. This differs from insert,
        // which returns -1 on failure or the new row id. getTo() must be non-null here.
        if (session.getTo().equals(session.getFrom())) {
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("session_from", session.getFrom());
        cv.put("session_time", session.getTime());
        cv.put("session_content", session.getContent());
        cv.put("session_to", session.getTo());
        cv.put("session_type", session.getType());
        cv.put("session_isdispose", session.getIsdispose());
        cv.put("session_jid", session.getJid());
        cv.put("session_username", session.getUserName());
        long result = mDB.insert("table_session", null, cv);
        return result;
    }

    /**
     * 查询本地该用户是否存在会话
     *
     * @param sessionFrom 自己
     * @param sessionTo   目标用户
     * @return true：存在 false：不存在
     */
    public boolean existsSession(String sessionFrom, String sessionTo) {
        boolean is_contexts = false;
        // All columns are fetched only to test whether any row exists. The loop sets the flag when
        // at least one row is present.
        Cursor cursor = mDB.query("table_session", new String[]{"*"},
                "session_from = ? and session_to = ?",
                new String[]{sessionFrom, sessionTo}, null, null, null);
        while (cursor.moveToNext()) {
            is_contexts = true;
        }
        cursor.close();
        return is_contexts;
    }


}
