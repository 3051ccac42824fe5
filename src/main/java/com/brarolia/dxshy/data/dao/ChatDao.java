/*
 * Stores chat messages in a local SQLite table and reads back one conversation at a time. Every
 * caller goes through one helper, opened lazily on the application context. Insert appends a row,
 * and query returns all rows for one user id in insertion order.
 */
package com.brarolia.dxshy.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on the device (SQLite), one conversation per other user, oldest first.
 */
public class ChatDao extends SQLiteOpenHelper {
    private static final String TABLE = "chat";
    private static ChatDao instance;

    private ChatDao(Context context) {
        super(context, "chat.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot both build a helper and open the database twice.
     */
    public static synchronized ChatDao getInstance() {
        if (instance == null) {
            instance = new ChatDao(AMTApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records the insertion order, and query sorts on it so the oldest
        // message comes first.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, head_img TEXT, content TEXT,"
                + " user_id TEXT, time TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The conversation with that user. */
    public List<ChatBean> query(String userId) {
        List<ChatBean> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"head_img", "content", "user_id", "time", "type"},
                "user_id = ?", new String[]{userId == null ? "" : userId}, null, null, "id ASC")) {
            while (c.moveToNext()) {
                // The column indexes follow the order of the projection above.
                list.add(new ChatBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        }
        return list;
    }

    public void insert(ChatBean bean) {
        ContentValues values = new ContentValues();
        values.put("head_img", bean.getHeadImg());
        values.put("content", bean.getContent());
        values.put("user_id", bean.getUserId());
        values.put("time", bean.getTime());
        values.put("type", bean.getType());
        getWritableDatabase().insert(TABLE, null, values);
    }
}
