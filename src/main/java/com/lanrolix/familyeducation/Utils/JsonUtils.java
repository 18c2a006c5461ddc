package com.lanrolix.familyeducation.Utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * JSON与实体之间的转换（Gson）
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * JSON文本转为实体，解析失败时返回null
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        // Null input returns at once; any other bad input reaches Gson and is caught there.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "jsonToObject " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Map转为JSON文本
     */
    public static String mapToJson(Map<?, ?> map) {
        return gson.toJson(map);
    }

    /**
     * 取JSON对象文本中key对应的值并转为cls类型；不是对象、没有该key、值为null或无法转换时返回null。
     * 取String时，若值是对象或数组则返回其JSON文本。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getJsonObjectValue(String json, String key, Class<T> cls) {
        if (json == null || key == null || cls == null) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            if (cls == String.class) {
                // Nested objects or arrays come back as JSON text; for example, {"user":{"id":1}}
                // gives "{\"id\":1}". Primitives give their plain text.
                return (T) (value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            if (value.isJsonPrimitive()) {
                JsonPrimitive p = value.getAsJsonPrimitive();
                if (cls == Integer.class || cls == int.class) {
                    // Numeric strings are accepted: {"age":" 12 "} with Integer.class gives 12
                    // after trimming. A non-numeric string throws and ends in null. Primitive
                    // classes get the boxed value.
                    return (T) Integer.valueOf(p.isNumber() ? p.getAsInt() : Integer.parseInt(p.getAsString().trim()));
                }
                if (cls == Long.class || cls == long.class) {
                    return (T) Long.valueOf(p.isNumber() ? p.getAsLong() : Long.parseLong(p.getAsString().trim()));
                }
                if (cls == Double.class || cls == double.class) {
                    return (T) Double.valueOf(p.getAsDouble());
                }
                if (cls == Float.class || cls == float.class) {
                    return (T) Float.valueOf(p.getAsFloat());
                }
                if (cls == Boolean.class || cls == boolean.class) {
                    return (T) Boolean.valueOf(p.getAsBoolean());
                }
                if (cls == Byte.class || cls == byte.class) {
                    return (T) Byte.valueOf(p.getAsByte());
                }
                if (cls == Character.class || cls == char.class) {
                    String s = p.getAsString();
                    // An empty string has no first character, so null is returned.
                    return s.isEmpty() ? null : (T) Character.valueOf(s.charAt(0));
                }
            }
            // Objects, arrays and any classes not handled above are mapped by Gson.
            return gson.fromJson(value, cls);
        } catch (Exception e) {
            Log.e(TAG, "getJsonObjectValue " + key + ": " + e.getMessage());
            return null;
        }
    }
}
