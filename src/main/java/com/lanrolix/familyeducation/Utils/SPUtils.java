/*
 * Stores and reads values in a named private SharedPreferences file, which is share_data in the
 * overloads that take no file name. Simple values go through put and get, where the Java type of
 * the value or default picks the typed accessor. Any other object is serialized with Java
 * serialization and kept as Base64 text by saveObject, and readObject reverses that. Writes use
 * apply, so they are queued to disk rather than written before the call returns.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences存取：基本类型按默认值的类型存取，对象序列化后以Base64文本保存
 */
public class SPUtils {

    /**
     * 不指定文件名时使用的文件
     */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 按value的类型保存(String、Integer、Boolean、Float、Long，其它类型存其toString)
     */
    public static void put(Context context, String fileName, String key, Object value) {
        // Each call opens its own editor, so one put writes one key.
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so get later
            // returns it only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 按defaultObject的类型读取，没有时返回defaultObject
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, fileName);
        try {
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
            // A default that is null or of another type ends up here: the stored text if the key
            // exists, otherwise the default.
            return sp.contains(key) ? sp.getString(key, null) : defaultObject;
        } catch (ClassCastException e) {
            // Reached when the key holds a different type than the default, for example an int
            // read with a String default; the default is returned instead.
            return defaultObject;
        }
    }

    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME, key);
    }

    public static boolean contains(Context context, String fileName, String key) {
        return sp(context, fileName).contains(key);
    }

    public static void saveObject(Context context, String key, Object object) {
        saveObject(context, FILE_NAME, key, object);
    }

    /**
     * 对象(须可序列化)序列化后以Base64文本保存；object为null时删除该key
     */
    public static void saveObject(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        if (object == null) {
            // A null object removes the key, so readObject then returns null.
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            editor.apply();
        } catch (Exception e) {
            // If serialization fails, for example on an object that is not Serializable, the error
            // is printed and the editor is never applied, so any earlier value stays.
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        return readObject(context, FILE_NAME, key);
    }

    /**
     * 读回saveObject保存的对象，没有或无法读取时返回null
     */
    public static Object readObject(Context context, String fileName, String key) {
        String text = sp(context, fileName).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            // Covers bad Base64 text, stream errors and classes that cannot be found; each of
            // these yields null.
            e.printStackTrace();
            return null;
        }
    }
}
