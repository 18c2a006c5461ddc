/*
 * Copies an object into another class through a JSON round trip, so fields are paired by their
 * serialized names.
 */
package com.lanrolix.familyeducation.Tool;

import com.google.gson.Gson;

/**
 * 实体类转换：把一个对象按同名字段转换为另一个类的对象
 */
public class ModelConversion {

    private static final Gson gson = new Gson();

    public static <B> B modelA2B(Object a, Class<B> bClass) {
        if (a == null) {
            return null;
        }
        return gson.fromJson(gson.toJson(a), bClass);
    }
}
