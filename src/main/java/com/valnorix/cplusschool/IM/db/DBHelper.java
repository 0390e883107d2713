/*
 * Opens the local chat database and creates its two tables: table_msg for individual messages and
 * table_session for one row per conversation. getInstance returns one shared helper, and
 * SessionDao uses it. The public constructor still allows separate helpers, and ChatMsgDao creates
 * one of its own.
 */
package com.valnorix.cplusschool.IM.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String CHAT_DBNAME = "chat_db";
    private static final int CHAT_VERSION = 1;
    /**
     * Shared helper; it is created lazily by getInstance.
     */
    private static DBHelper instance;

    public DBHelper(Context context) {
        super(context, CHAT_DBNAME, null, CHAT_VERSION);
    }

    /**
     * 单例获取该数据库
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Only the first caller's Context is used to build the helper, and later contexts are
        // ignored. The method is synchronized, so concurrent first calls create just one helper.
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changes to these
        // statements do not reach existing installs. Note that msg_isreaded is text while
        // msg_iscoming and msg_isok are integers.
        String createTable = "Create table IF NOT EXISTS table_msg("
                + "msg_id integer primary key autoincrement," // id
                + "msg_from text," // 自己
                + "msg_to text," // 发给谁
                + "msg_type integer," // 消息类型
                + "msg_imgpath text,"
                + "msg_content text," // 消息内容
                + "msg_iscoming integer," // 是否是接收的消息
                + "msg_date text," // 消息时间
                + "msg_isreaded text," // 是否已读
                + "msg_bak1 text,"
                + "msg_isok integer," // 是否发送成功
                + "msg_headpath text"// 头像
                + ");";
        db.execSQL(createTable);

        String createSession = "Create table IF NOT EXISTS table_session("
                + "session_id integer primary key AUTOINCREMENT," // session
                // id
                + "session_from text,"// 自己
                + "session_jid text,"// 好友对应jid
                + "session_type text," // 消息类型
                + "session_time text," // 会话时间
                + "session_to text,"// 对方
                + "session_content text," // 会话内容
                + "session_isdispose text," // 是否处理
                + "session_username text" // 对方用户名
                + ");";
        db.execSQL(createSession);
    }

    /**
     * The body is empty, so raising CHAT_VERSION would leave the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
