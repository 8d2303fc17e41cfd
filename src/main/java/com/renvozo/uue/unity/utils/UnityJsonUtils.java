/*
 * Reads one typed field from a JSON object string sent from Unity. Each getter parses the whole
 * string again, so reading several fields repeats the parse. Any JSONException is swallowed and a
 * fixed default comes back instead: null for strings and -1 for numbers. That covers malformed
 * text, a missing key and a value that cannot be converted.
 */
package com.renvozo.uue.unity.utils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于将Unity发过来的json进行解析的类
 */
public class UnityJsonUtils {

    /**
     * 获取json参数,参数类型为String
     */
    public static String getStringValue(String json, String param) {
        String value = null;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
            value = jsonObject.getString(param);
        } catch (JSONException e) {
            // 解析失败时返回默认值
        }

        // Still null when parsing or the lookup failed.
        return value;
    }

    /**
     * 获取json参数,参数类型为Int类型
     */
    public static int getIntValue(String json, String param) {
        int value = -1;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
            value = jsonObject.getInt(param);
        } catch (JSONException e) {
            // 解析失败时返回默认值
        }

        // A field that really holds -1 and a failed lookup both give -1, so the result alone
        // cannot tell them apart.
        return value;
    }

    /**
     * 获取json参数,参数类型Float类型
     */
    public static float getFloatValue(String json, String param) {
        float value = -1;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // The double passes through BigDecimal.valueOf, which uses its shortest decimal form,
            // before narrowing to float; for example, 0.1 comes out as 0.1f.
            value = BigDecimal.valueOf(jsonObject.getDouble(param)).floatValue();
        } catch (JSONException e) {
            // 解析失败时返回默认值
        }

        return value;
    }

    /**
     * 获取json参数,参数类型Long类型
     */
    public static long getLongValue(String json, String param) {
        long value = -1;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
            value = jsonObject.getLong(param);
        } catch (JSONException e) {
            // 解析失败时返回默认值
        }

        return value;
    }

}
