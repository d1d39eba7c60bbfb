/*
 * Stores remembered login accounts in one SQLite table and reads them back. A static instance
 * built by getInstance is shared, and every query and write method goes through that instance
 * rather than this, so getInstance must run before them. Each row holds a username, password, icon
 * and time value; reads return the newest row, the row for a name, or the five newest rows. Most
 * methods close the database when done, and the helper reopens it on the next getReadableDatabase
 * or getWritableDatabase call.
 */
package com.pelnevo.evaluations.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnevo.evaluations.beans.LoginInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SQLiteHeplerUtils
 * Description: 账号的存储以及查询 若想要更新数据库 就实现数据库的version++ 以及onUpgrade()方法 系统会自动调用onUpgrade()方法
 * 通过getInstance() 获得共享的帮助类实例
 */
public class SQLiteHeplerUtils extends SQLiteOpenHelper {

    public static final String DB_NAME = "yuedu.db";// 数据库的名字
    public static final int DB_VERSION = 1;// 数据库的版本号
    /**
     * The time column drives ordering: the newest-login query selects on its maximum and the list
     * query sorts on it, so writers must pass comparable values.
     */
    public final String SQL_CREATE_LOGIN_INFO = "create table  IF NOT EXISTS login_info" + " ( id integer primary key autoincrement, " + "username varchar(200), password varchar(200), usericon varchar(200), "
            + "time long)";

    private static SQLiteHeplerUtils instance;// 私有化 一个数据库 的帮助类的实例

    /**
     * 数据库帮助类的构造方法
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public SQLiteHeplerUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Passing the application context keeps the helper from holding on to a short-lived screen
        // context.
        super(context.getApplicationContext(), name, factory, version);

    }

    /**
     * 给外界提供一个 创建数据库的静态方法
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     * @return
     */
    public static SQLiteHeplerUtils getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only the first call builds the helper; later calls return it and ignore their name,
        // factory and version arguments.
        if (instance == null) { // 每次都去v判断 一下是否 实例是否为空，如果为空
            // 就实例化一个
            instance = new SQLiteHeplerUtils(context, name, factory, version);
        }
        return instance;
    }

    /**
     * 覆写 onCreate() 方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_LOGIN_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当数据库版本不一致的时候 就删除该表 创建新表
        db.execSQL("DROP TABLE IF EXISTS login_info ");
        // Upgrading drops login_info and recreates it empty, so any version bump erases every
        // saved account.
        onCreate(db);
    }

    /**
     * 查询最后一个 登录用户
     *
     * @return LoginInfoBean
     */
    public LoginInfoBean queryLastestLoginInfo() {
        SQLiteDatabase db = instance.getReadableDatabase();
        LoginInfoBean loginInfo = new LoginInfoBean();
        // The subquery finds the largest time; if several rows share it, the loop below keeps the
        // last one read. With no rows, the bean comes back with its fields unset.
        String sql = "select * from login_info where time=(select max(time) from login_info)  ";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.getCount();
        while (cursor.moveToNext()) {
            loginInfo.username = cursor.getString(cursor
                    .getColumnIndex("username"));
            loginInfo.password = cursor.getString(cursor
                    .getColumnIndex("password"));
            loginInfo.usericon = cursor.getString(cursor
                    .getColumnIndex("usericon"));
        }
        cursor.close();
        db.close();
        return loginInfo;
    }

    /**
     * 查询是否有相同的UserName
     *
     * @param userNameSelected
     * @return
     */
    public LoginInfoBean queryLoginInfoByUserName(String[] userNameSelected) {
        SQLiteDatabase db = instance.getReadableDatabase();
        LoginInfoBean loginInfo = new LoginInfoBean();
        String sql = "select * from login_info where username=?  ";
        // The array binds the single placeholder, so it must hold exactly one name; with no match,
        // an empty bean is returned rather than null.
        Cursor cursor = db.rawQuery(sql, userNameSelected);
        cursor.getCount();
        while (cursor.moveToNext()) {
            loginInfo.username = cursor.getString(cursor
                    .getColumnIndex("username"));
            loginInfo.password = cursor.getString(cursor
                    .getColumnIndex("password"));
            loginInfo.usericon = cursor.getString(cursor
                    .getColumnIndex("usericon"));
        }
        cursor.close();
        db.close();
        return loginInfo;
    }

    /**
     * 查询所有的登录信息
     *
     * @return List<LoginInfoBean>
     */
    public List<LoginInfoBean> queryLoginInfo() {
        SQLiteDatabase db = instance.getReadableDatabase();

        List<LoginInfoBean> loginInfos = new ArrayList<LoginInfoBean>();
        // Rows come newest first, so the break at five returns the five most recent accounts; an
        // empty table gives an empty list.
        String sql = "select * from login_info order by time desc  ";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.getCount();
        while (cursor.moveToNext()) {
            LoginInfoBean loginInfo = new LoginInfoBean();
            loginInfo.username = cursor.getString(cursor
                    .getColumnIndex("username"));
            loginInfo.password = cursor.getString(cursor
                    .getColumnIndex("password"));
            loginInfo.usericon = cursor.getString(cursor
                    .getColumnIndex("usericon"));
            loginInfos.add(loginInfo);
            if (loginInfos.size() >= 5) {
                break;
            }
        }
        cursor.close();
        db.close();
        return loginInfos;

    }

    /**
     * 插入一个 登录用户的数据
     *
     * @param bindArgs new Object[] { loginInfo.username, loginInfo.password,
     *                 loginInfo.usericon, loginInfo.time }
     */
    public void insertLoginInfo(Object[] bindArgs) {
        SQLiteDatabase db = instance.getWritableDatabase();

        String sql = "insert into  login_info"
                + "(username,password,usericon,time)" + " values(?,?,?,?) ";
        db.execSQL(sql, bindArgs);
        db.close();

    }

    /**
     * 更新一个存储用户信息
     *
     * @param bindArgs new Object[] { loginInfo.password, loginInfo.usericon,
     *                 loginInfo.time,loginInfo.username }
     */
    public void updateLoginInfo(Object[] bindArgs) {
        // Any exception from opening or writing is caught and dropped, so callers get no signal
        // that the update failed; when no row has the name, nothing changes.
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            String sql = "update login_info set password=?,usericon=?,time=? where username=? ";
            db.execSQL(sql, bindArgs);
            db.close();
        } catch (Exception e) {
        }
    }


    /**
     * 删除 登录用户的信息
     *
     * @param userName
     * @return
     */
    public int deleteLoginInfo(String userName) {
        SQLiteDatabase sd = instance.getWritableDatabase();
        // Returns the number of rows removed. String.valueOf turns a null name into the text
        // "null", so null matches only a row with that literal name. This method leaves the
        // database open.
        return sd.delete("login_info", "username=?",
                new String[]{String.valueOf(userName)});
    }

}
