/*
 * Keeps a per-user search history in SQLite, with one row per uid and keyword holding the last
 * time it was searched. The shared helper is created once from the application context. insertInfo
 * refreshes the time of an existing keyword or inserts a new one. getSearchHistory returns the
 * newest nine entries as beans. deleteOne removes a row by id and deletetALL removes all of a
 * user's rows. The write methods and getSearchHistory close the database after use, while
 * selectById and selectAll hand open cursors to the caller to close.
 */
package com.pelnevo.evaluations.ximalaya;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelnevo.evaluations.ximalaya.bean.XmlySearchHistoryBean;

import java.util.ArrayList;

public class XmlySearchHistoryDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "xmly_searchHistoryDB";
    private static final String TABLE_NAME = "searchHistoryTable";
    private static final int DATABASE_VERSION = 1;

    private static final String ID = "id";
    private static final String DATE = "date";
    private static final String UID = "uid";
    private static final String CONTENT = "content";

    private static XmlySearchHistoryDB mDb;

    public static XmlySearchHistoryDB getSearchHistoryDB(Context context) {
        if (mDb == null) {
            mDb = new XmlySearchHistoryDB(context.getApplicationContext());
        }
        return mDb;
    }

    private XmlySearchHistoryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + DATE
                + " TEXT, " + UID + " TEXT, " + CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {
            doUpdate(i);
        }
    }

    private void doUpdate(int version) {
    }

    public long insertInfo(String uid, String keyWord) {
        // A null or empty keyword returns 0 without touching the database.
        if (TextUtils.isEmpty(keyWord)) {
            return 0;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String where = UID + "=? AND " + CONTENT + "=? ";
        String[] whereValue = {uid, keyWord};
        // Looks up the uid and keyword pair first to choose between update and insert, so each
        // pair keeps one row whose date is refreshed on every search.
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        boolean exists = cursor != null && cursor.getCount() != 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            ContentValues values = new ContentValues();
            values.put(UID, uid);
            values.put(CONTENT, keyWord);
            values.put(DATE, System.currentTimeMillis());
            // This branch returns the number of rows updated; the insert branch returns the new
            // row id, or -1 on failure.
            long result = db.update(TABLE_NAME, values, where, whereValue);
            try {
                db.close();
            } catch (Throwable e) {
            }
            return result;
        } else {
            ContentValues values = new ContentValues();
            values.put(UID, uid);
            values.put(CONTENT, keyWord);
            values.put(DATE, System.currentTimeMillis());
            long result = db.insert(TABLE_NAME, null, values);
            try {
                db.close();
            } catch (Throwable e) {
            }
            return result;
        }
    }

    public Cursor selectById(String groupId) {
        // The argument is matched against the autoincrement id column, not a group.
        SQLiteDatabase db = this.getReadableDatabase();
        String where = ID + "= ? ";
        String[] whereValue = {groupId};
        return db.query(TABLE_NAME, null, where, whereValue, null, null, null);
    }

    public Cursor selectAll(String uid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordered oldest first by DATE. Because DATE is stored as text, the order is a text
        // comparison, which matches numeric order while all timestamps have the same number of
        // digits.
        String sql = "select * from " + TABLE_NAME + " WHERE " + UID + " = ?  order by " + DATE + " ";
        // String.valueOf turns a null uid into the string "null" rather than a null argument.
        return db.rawQuery(sql, new String[]{String.valueOf(uid)});
    }

    public ArrayList<XmlySearchHistoryBean> getSearchHistory(String uid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first, at most nine rows: "limit 0,9" means offset 0 and count 9.
        String sql = "select * from " + TABLE_NAME + " WHERE " + UID + " = ?  order by " + DATE + " desc limit 0,9";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(uid)});
        if (c == null) {
            return null;
        }

        ArrayList<XmlySearchHistoryBean> list = new ArrayList<XmlySearchHistoryBean>();
        while (c.moveToNext()) {
            // Copies each column into the bean by name, so the column order does not matter. Every
            // value, including the numeric id, is read as a string.
            int columns = c.getColumnCount();
            XmlySearchHistoryBean result = new XmlySearchHistoryBean();
            for (int i = 0; i < columns; i++) {

                if (ID.equals(c.getColumnName(i))) {
                    result.setID(c.getString(i));
                } else if (CONTENT.equals(c.getColumnName(i))) {
                    result.setCONTENT(c.getString(i));
                } else if (DATE.equals(c.getColumnName(i))) {
                    result.setDATE(c.getString(i));
                } else if (UID.equals(c.getColumnName(i))) {
                    result.setUID(c.getString(i));
                }
            }
            // One bean per row is added even if a column is missing.
            list.add(result);
        }
        try {
            c.close();
        } catch (Throwable e) {
        }

        try {
            db.close();
        } catch (Throwable e) {
        }
        return list;
    }

    public void deletetALL(String uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, UID + " = ?", new String[]{uid});
        try {
            db.close();
        } catch (Throwable e) {
        }
    }

    public void deleteOne(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is passed as a bound argument to execSQL, not concatenated into the SQL text.
        String sql = "delete from " + TABLE_NAME + " where " + ID + "=?";
        db.execSQL(sql, new Object[]{id});
        try {
            db.close();
        } catch (Throwable e) {
        }
    }

    @Override
    public void close() {
        // Opens the writable database only to close it. finalize calls this when the helper is
        // garbage-collected.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }


}
