/*
 * Keeps single values in one private SharedPreferences file named by FILE_NAME. put picks the
 * editor method from the value's runtime type, and get picks the getter from the default's type,
 * so a key has to be read back with a default of the type it was written with.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具。所有数据存在同一个文件里：
 * com.pelnevo.evaluations.utils.SPUtils 继承本类，两个模块的 UserSP/SysSP 读写的是同一份数据
 */
public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据，按值的类型（String、Integer、Boolean、Float、Long）选择写入方法，其余类型按 toString() 保存；
     * 值为 null 时删除该项，之后读取得到默认值
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its String.valueOf text, so a Double 1.5 becomes "1.5"
            // and can only be read back with a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply changes the in-memory values at once and writes the file in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型选择读取方法，返回值的类型与默认值相同；默认值为 null 时返回 null
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // SharedPreferences casts the stored value to the requested type, so a key written with
        // put(..., 5) and read with a String default throws ClassCastException instead of
        // returning the default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
