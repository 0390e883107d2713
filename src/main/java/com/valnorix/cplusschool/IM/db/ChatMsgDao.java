/*
 * Stores chat messages in the table_msg table of the chat database and reports the id of the
 * newest row. insertMsg writes one row through a writable handle and closes it, then calls
 * getLastMsgId, which opens the database again and reads the largest msg_id. This DAO builds its
 * own DBHelper per instance rather than using the shared getInstance helper, and every method
 * opens and closes its own handle.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.cplusschool.IM.beans.Msg;

public class ChatMsgDao {
    /**
     * Created per DAO instance, so it is separate from the singleton that SessionDao uses.
     */
    private DBHelper dbHelper;

    public ChatMsgDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    public int insertMsg(Msg msg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 保存消息
        ContentValues cv = new ContentValues();
        cv.put("msg_from", msg.getFromUser());
        cv.put("msg_to", msg.getToUser());
        cv.put("msg_type", msg.getType());
        cv.put("msg_imgpath", msg.getImgPath());
        cv.put("msg_content", msg.getContent());
        cv.put("msg_iscoming", msg.getIsComing());
        cv.put("msg_date", msg.getDate());
        cv.put("msg_isreaded", msg.getIsReaded());
        cv.put("msg_bak1", msg.getBak1());
        cv.put("msg_headpath", msg.getHeadPath());
        cv.put("msg_isok", msg.getIsOk());
        // The row id returned by insert is not used here.
        db.insert("table_msg", null, cv);
        db.close();
        // The returned id comes from a second query for the largest msg_id, made after the handle
        // above is closed.
        return getLastMsgId();
    }


    /**
     * 获取最新一条消息的id
     * @return msg_id，没有消息时为-1
     */
    public int getLastMsgId() {
        int msg_id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select msg_id from table_msg order by msg_id desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        // The query is limited to one row, so this loop runs at most once; with no rows msg_id
        // stays -1.
        while (cursor.moveToNext()) {
            msg_id = cursor.getInt(cursor.getColumnIndex("msg_id"));
        }
        cursor.close();
        db.close();
        return msg_id;
    }

}
