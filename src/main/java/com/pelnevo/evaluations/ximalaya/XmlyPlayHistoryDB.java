/*
 * Stores per-user playback completion records in a SQLite table of uid, track id, completed flag
 * and insertion time. A single shared helper is built from the application context. XmlyManager
 * writes a row through setPlayComplete when a track finishes, and isPlayComplete checks for a row
 * with flag 1. setPlayComplete inserts only when no row with the same uid, track id and flag
 * exists, so repeated completions leave one row.
 */
package com.pelnevo.evaluations.ximalaya;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XmlyPlayHistoryDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "xmly_playHistoryDB";
    private static final String TABLE_NAME = "playHistoryTable";
    private static final int DATABASE_VERSION = 1;

    private static final String ID = "id";
    private static final String DATE = "date";
    private static final String UID = "uid";
    private static final String XMLY_ID = "xmly_id";      //ximalaya track id
    private static final String IS_COMPLETED = "is_completed";

    private static XmlyPlayHistoryDB mDb;

    public static XmlyPlayHistoryDB getPlayHistoryDB(Context context) {
        if (mDb == null) {
            mDb = new XmlyPlayHistoryDB(context.getApplicationContext());
        }
        return mDb;
    }

    private XmlyPlayHistoryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DATE is declared TEXT but receives the millisecond time as a number, so SQLite's TEXT
        // affinity stores it as text.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + DATE
                + " TEXT, " + UID + " TEXT, " + IS_COMPLETED + " INTEGER, " + XMLY_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Calls doUpdate once per version step. For example, going from 1 to 3 calls doUpdate(1)
        // and then doUpdate(2).
        for (int i = oldVersion; i < newVersion; i++) {
            doUpdate(i);
        }
    }

    private void doUpdate(int version) {
    }

    /**
     * Returns 0 when a matching row already exists. Otherwise it returns the new row id from
     * insert, which is -1 if the insert fails.
     */
    public long setPlayComplete(String uid, String xmlyId, int isComplete) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = UID + "=? AND " + XMLY_ID + "=? " +
                " AND " + IS_COMPLETED + "=? ";
        // isComplete is bound as a string, so 1 becomes "1", and SQLite converts it using the
        // INTEGER column's affinity for the comparison.
        String[] whereValue = {uid, xmlyId, isComplete + ""};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            return 0;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(UID, uid);
            values.put(XMLY_ID, xmlyId);
            values.put(IS_COMPLETED, isComplete);
            values.put(DATE, System.currentTimeMillis());
            long result = db.insert(TABLE_NAME, null, values);
            // The database is closed only on the insert path; the early return leaves it open.
            try {
                db.close();
            } catch (Throwable e) {
            }
            return result;
        }
    }

    /**
     * True when the uid and track id have a row with is_completed equal to 1. The database is left
     * open afterwards.
     */
    public boolean isPlayComplete(String uid, String xmlyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = UID + "=? AND " + XMLY_ID + "=? " +
                " AND " + IS_COMPLETED + "=? ";
        String[] whereValue = {uid, xmlyId, "1" + ""};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        boolean completed = cursor != null && cursor.getCount() != 0;
        if (cursor != null) {
            cursor.close();
        }
        return completed;
    }

    /**
     * Deletes every row for the uid, then closes the database; the next getWritableDatabase call
     * reopens it.
     */
    public void deletetALL(String uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, UID + " = ?", new String[]{uid});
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
