package app.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarano.allnetlogin.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the channel server's services in table "nl", one row per channel.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name that SQLiteOpenHelper opens under the app's databases folder.
     */
    public static final String DB_NAME = "nl.db";

    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops every stored row.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the process-wide helper from holding on to an
            // activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INT, not INTEGER: the key is then no alias of rowid, and rowid keeps the insert order.
        db.execSQL("CREATE TABLE nl (channel_id INT PRIMARY KEY, app_id TEXT, app_key TEXT,"
                + " operator_type INTEGER, expired_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data. The table is rebuilt empty and channels come back only when
        // they are inserted again.
        db.execSQL("DROP TABLE IF EXISTS nl");
        onCreate(db);
    }

    /**
     * A row of a channel already stored replaces it.
     */
    public long insert(String table, ContentValues values) {
        // Replace deletes the old row and inserts the new one, so a repeated channel_id gets a new
        // rowid and moves to the end of the insert order.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the unexpired rows of that operator type, oldest insert first; never null
     */
    public List<AuthInfo> queryAuthInfo(int operatorType) {
        List<AuthInfo> list = new ArrayList<>();
        // expired_time is compared in milliseconds since the epoch, and a row whose expiry equals
        // now is left out.
        try (Cursor cursor = getReadableDatabase().query("nl", null, "operator_type = ? AND expired_time > ?",
                new String[]{String.valueOf(operatorType), String.valueOf(System.currentTimeMillis())},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                AuthInfo info = new AuthInfo();
                info.channelId = cursor.getInt(cursor.getColumnIndexOrThrow("channel_id"));
                info.appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
                info.appKey = cursor.getString(cursor.getColumnIndexOrThrow("app_key"));
                // Taken from the argument, which the WHERE clause has already matched.
                info.operatorType = operatorType;
                info.expiredTime = cursor.getLong(cursor.getColumnIndexOrThrow("expired_time"));
                list.add(info);
            }
        }
        return list;
    }
}
