/*
 * Wraps one private preferences file behind a lazily created singleton bound to the application
 * context. put chooses the typed setter from the value's runtime type and saves with apply; get
 * chooses the typed getter from the default's type, so a read must use a default of the same type
 * the value was stored with.
 */
package com.ralnodor.passenger.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnodor.passenger.application.MyApplication;

/**
 * 应用的 SharedPreferences（一个文件），按键存取字符串、整数和布尔值。
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "passenger_sp";
    private static SharedPreferencesHelper instance;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            // Built from the application context, so the helper outlives any activity;
            // MyApplication must already exist before the first call.
            instance = new SharedPreferencesHelper(MyApplication.getApplication());
        }
        return instance;
    }

    /**
     * 按值的类型保存：Integer、Boolean 存为对应类型，其余存为字符串。
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value reaches putString as null, which Android treats the same as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取。
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            // Reading a key stored with another type throws ClassCastException, e.g. get(key, 0)
            // on a key holding a Boolean.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any other default, including null, reads the value as a string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return sp.getInt(key, 0);
    }
}
