package com.brarolia.dxshy.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.dxshy.app.AMTApplication;
import com.brarolia.dxshy.bean.UserInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in users kept on the device (SQLite), one row per user id holding the user as the
 * server gave it, so that a later start can sign the last user in again.
 */
public class UserInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "user_info";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static UserInfoDao instance;
    private final Context context;

    private UserInfoDao(Context context) {
        super(context, "user_info.db", null, 1);
        this.context = context;
    }

    /** The store of the running application (a new application instance gets its own). */
    public static synchronized UserInfoDao getInstance() {
        if (instance == null || instance.context != AMTApplication.getInstance()) {
            instance = new UserInfoDao(AMTApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the user, replacing the row kept for the same user id. */
    public void insert(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        try {
            values.put("data", MAPPER.writeValueAsString(user));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored users with that id: none or one. */
    public List<UserInfo> queryByUserId(String userId) {
        List<UserInfo> users = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM " + TABLE + " WHERE user_id = ?",
                new String[]{userId})) {
            while (cursor.moveToNext()) {
                users.add(MAPPER.readValue(cursor.getString(0), UserInfo.class));
            }
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        return users;
    }
}
