package com.fz.gamesdk.extend.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * JSON 工具。取值从不抛异常：json 为空或不合法、key 不存在时返回 ""；嵌套的对象和数组返回其
 * JSON 文本，数字和布尔值返回其文本。bindData 按 key 同名填充模型的 String 字段。
 */
public class JsonUtils {

    public static String getValue(String json, String key) {
        try {
            return text(new JSONObject(json).opt(key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * json 为空或不合法时返回 null
     */
    public static <T> T bindData(String json, Class<T> cls) {
        try {
            return bind(new JSONObject(json), cls);
        } catch (Exception e) {
            LogDebugger.exception(e);
            return null;
        }
    }

    /**
     * jsonArray 为空或不合法时返回 null
     */
    public static <T> ArrayList<T> bindDataList(String jsonArray, Class<T> cls) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            ArrayList<T> list = new ArrayList<T>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(bind(array.getJSONObject(i), cls));
            }
            return list;
        } catch (Exception e) {
            LogDebugger.exception(e);
            return null;
        }
    }

    private static <T> T bind(JSONObject json, Class<T> cls) throws Exception {
        T model = cls.getDeclaredConstructor().newInstance();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field = findStringField(cls, key);
            if (field != null) {
                field.setAccessible(true);
                field.set(model, text(json.opt(key)));
            }
        }
        return model;
    }

    private static Field findStringField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                return field.getType() == String.class ? field : null;
            } catch (NoSuchFieldException e) {
                // 父类里再找
            }
        }
        return null;
    }

    private static String text(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
