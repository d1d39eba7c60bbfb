/*
 * Keeps per-user search history in a SQLite table with id, date, uid and text columns. One shared
 * helper comes from getSearchHistoryDB. insertInfo adds a search or refreshes its date,
 * getSearchHistory returns the nine newest entries as beans, and the delete methods clear one row
 * or a user's whole history. The write and list methods close the database after use, while
 * selectById and selectAll hand back open cursors.
 */
package com.pelnevo.evaluations.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelnevo.common.module.bookstore.bean.SearchHistoryBean;

import java.util.ArrayList;

/**
 * 书店界面搜索记录的处理工具
 * */
public class SearchHistoryDB  extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "searchHistoryDB"; //数据库名称
    /**
     * Raising this number makes onUpgrade drop and recreate the table, which erases all stored
     * history.
     */
    private final static int DATABASE_VERSION = 4;    //版本号
 	private static final String TABLE_NAME = "searchHistoryTable"; //表名
	private static final String ID = "id";
	private static final String DATE = "date";
	private static final String UID = "uid";
	private static final String TXT = "txt";
	/**单例*/
	private static SearchHistoryDB _db;
	public static SearchHistoryDB getSearchHistoryDB(Context context){
		if(_db == null){
			// Built once from the application context; later calls return the same instance.
			_db = new SearchHistoryDB(context.getApplicationContext());
		}
		return _db;
	}

    private SearchHistoryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE " + TABLE_NAME + " (" 
    			+ ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, "
    			+ DATE + " TEXT, " 
    			+ UID + " TEXT, " 
    			+ TXT + " TEXT)");
    }
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);		
	}
	
    // 已有相同记录时更新时间，否则插入新记录
    public long insertInfo(String uid, String txt){
    	// Empty or null text is skipped, and the method returns 0.
    	if(TextUtils.isEmpty(txt)){
    		return 0;
    	}
    	long result ; 
    	SQLiteDatabase db = getWritableDatabase();  
    	//先检查下 数据库内有木有这个字符串
		Cursor c = db.query(TABLE_NAME, null, "uid=? AND txt=? ", new String[]{uid, txt}, null, null, null);
		// A null cursor counts as no match, so the text gets inserted.
		boolean isNew = c == null || c.getCount() == 0;
		if(c != null) c.close();
		if(isNew){
	    	ContentValues values = new ContentValues();
	    	values.put(UID, uid);
	    	values.put(TXT, txt);
	    	// The current time in milliseconds goes into a TEXT column; sorting by date stays in
	    	// time order only while all these numbers have the same digit count.
	    	values.put(DATE, System.currentTimeMillis());
	    	// insert returns the new row id, or -1 on failure.
	    	result = db.insert(TABLE_NAME, null, values);
			try {
				db.close();
			} catch (Throwable e) { }
			
		}else{
			ContentValues values = new ContentValues();
	    	values.put(UID, uid);
	    	values.put(TXT, txt);
	    	values.put(DATE, System.currentTimeMillis());
	    	// update returns the number of rows changed: searching the same uid and text twice
	    	// gives the row id first, then 1, with only the date moved forward.
	    	result = db.update(TABLE_NAME, values, "uid=? AND txt=?", new String[]{uid, txt});
	    	
	    	try {
				db.close();
			} catch (Throwable e) { }
		}
		return result;
    }
    
    public Cursor selectById(String id) {
    	SQLiteDatabase db = getReadableDatabase();
        // The returned cursor is open, and the caller must close it.
        return db.query(TABLE_NAME, null, 
        		ID + "= ? ", new String[] {id}, null, null, null);
    }
    
    public Cursor selectAll(String uid) {
    	SQLiteDatabase db = getReadableDatabase();
        // Sorted by date ascending, so the oldest entry comes first; the cursor is left open for
        // the caller.
        return db.rawQuery("select * from "+TABLE_NAME+" WHERE "+UID+" = ?  order by " +DATE, new String[]{uid});
    }
    
    public ArrayList<SearchHistoryBean> getSearchHistory(String uid){
    	SQLiteDatabase db = getReadableDatabase();
        // Newest first, and limit 0,9 keeps at most nine rows.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" WHERE "+UID+" = ?  order by " +DATE +" desc limit 0,9", new String[]{uid});
        if(cursor == null) return null;
		ArrayList<SearchHistoryBean> list = new ArrayList<SearchHistoryBean>(); 
		while (cursor.moveToNext()) {
		    int col = cursor.getColumnCount();
		    SearchHistoryBean bean = new SearchHistoryBean();
		    // Columns are matched by name, so filling the bean does not depend on column order.
		    for(int i = 0; i < col; i++){
		    	if(ID.equals(cursor.getColumnName(i))){
		    		bean.setID(cursor.getString(i));
		    	}else if (TXT.equals(cursor.getColumnName(i))) {
		    		bean.setTXT(cursor.getString(i));
				}else if(DATE.equals(cursor.getColumnName(i))){
					bean.setDATE(cursor.getString(i));
				}else if(UID.equals(cursor.getColumnName(i))){
					bean.setUID(cursor.getString(i));
				}
		    }
		    list.add(bean);
		}
		try {
			cursor.close();
		} catch (Throwable e) {}
		try {
			db.close();
		} catch (Throwable e) {}
		return list;
    }
    
    
    public void deletetALL(String uid){
    	SQLiteDatabase db = getWritableDatabase();
    	db.delete(TABLE_NAME, UID+" = ?", new String[]{uid});
		try {
			db.close();
		} catch (Throwable e) {
		}
    }
    public void deleteOne(String id){
    	SQLiteDatabase db = getWritableDatabase();
    	String sql = "delete from searchHistoryTable where id=?";
    	Object[] bindArgs = new Object[] { id };
    	db.execSQL(sql, bindArgs);
		try {
			db.close();
		} catch (Throwable e) {
		}
    }
    
    @Override
    public void close(){
    	// Closes the database that getWritableDatabase returns, opening it first if it was already
    	// closed.
    	getWritableDatabase().close();
    }
    
    @Override
    protected void finalize() throws Throwable {
    	close();
    	super.finalize();
    }
}
