/*
 * Lenient accessors over org.json values: a null container, a missing key, an out-of-range
 * position or text that fails to parse yields a default instead of an exception, after the stack
 * trace is printed. The defaults are an empty object or array, "" for strings and objects, false
 * for getBoolean, true for getBoolean2 and 0 for the number getters. The typed number and boolean
 * getters first read the value as text through getString and then parse or compare that text, so a
 * value stored as a JSON string and one stored as a JSON number are treated alike.
 */
package com.garvalio.baseframe.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTools {
    /**
     * 获取JSONObject
     */
    public static JSONObject parseJSON(String jsonstr) {
        // Empty or unparsable input returns an empty object, which callers cannot tell apart from
        // a parsed "{}".
        JSONObject jsonobj = new JSONObject();
        if (!StringUtils.isEmpty(jsonstr)) {
            try {
                jsonobj = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobj;
    }

    /**
     * 获取JSONArray
     */
    public static JSONArray parseArray(String jsonstr) {
        JSONArray array = new JSONArray();
        if (!StringUtils.isEmpty(jsonstr)) {
            try {
                array = new JSONArray(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 获取JSONObject
     */
    public static JSONObject getJSONObject(JSONObject jsonobj, String key) {
        JSONObject value = new JSONObject();
        // has() is checked first, so a missing key gives the empty object with no exception; a key
        // whose value is not an object throws inside and also falls back to the empty object.
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                value = jsonobj.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取JSONObject
     */
    public static JSONObject getJSONObject(JSONArray array, int position) {
        JSONObject value = new JSONObject();
        // Only the upper bound is checked here; position 3 on a 3-element array, for example,
        // returns the empty object.
        if (array != null && array.length() > position) {
            try {
                value = array.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(JSONObject jsonobj, String key) {
        JSONArray value = new JSONArray();
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                value = jsonobj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(JSONArray array, int position) {
        JSONArray value = new JSONArray();
        if (array != null && array.length() > position) {
            try {
                value = array.getJSONArray(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取字符串
     */
    public static String getString(JSONObject jsonobj, String key) {
        String value = "";
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                // JSONObject.getString turns non-string values into their text, so 12 becomes
                // "12"; the typed getters below rely on this.
                value = jsonobj.getString(key);
                if (StringUtils.isEmpty(value)) {
                    value = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取字符串
     */
    public static String getString(JSONArray array, int position) {
        String value = "";
        if (array != null && array.length() > position) {
            try {
                value = array.getString(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取对象
     */
    public static Object getObject(JSONObject jsonobj, String key) {
        // A missing key gives "", not null, so a null check does not detect absence.
        Object value = "";
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                value = jsonobj.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取布尔值
     */
    public static boolean getBoolean(JSONObject jsonobj, String key) {
        boolean flag = false;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            // Only the exact texts "1" and "true" count; "TRUE", "yes" or "2" give false, while a
            // JSON true reads as "true".
            if ("1".equals(text) || "true".equals(text)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取布尔值，缺省时为true
     */
    public static boolean getBoolean2(JSONObject jsonobj, String key) {
        // Opposite default: a missing key or a null object gives true, and only "0" or "false"
        // turn it off.
        boolean flag = true;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            if ("0".equals(text) || "false".equals(text)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 获取浮点值
     */
    public static float getFloat(JSONObject jsonobj, String key) {
        float value = 0f;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(text)) {
                try {
                    // Text that is not a number, such as "abc", is caught and leaves the 0
                    // default.
                    value = Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 获取浮点值
     */
    public static double getDouble(JSONObject jsonobj, String key) {
        double value = 0;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(text)) {
                try {
                    value = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 获取int值
     */
    public static int getInt(JSONObject jsonobj, String key) {
        int value = 0;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(text)) {
                try {
                    // Integer.parseInt rejects decimals, so "1.5" or a JSON 1.5 yields 0, not 1.
                    value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 获取long值
     */
    public static long getLong(JSONObject jsonobj, String key) {
        long value = 0;
        if (jsonobj != null && jsonobj.has(key)) {
            String text = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(text)) {
                try {
                    // Text outside the long range, such as "9223372036854775808", fails to parse
                    // and returns 0.
                    value = Long.parseLong(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 字符串转JSONArray
     */
    public static JSONArray stringToArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            // Elements are appended in list order; a null list gives an empty array.
            for (Object value : list) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * JSONArray转List
     */
    public static List<String> arrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element passes through getString, so numbers and booleans become their
                // text.
                list.add(getString(array, i));
            }
        }
        return list;
    }

    /**
     * 对象转JSONArray
     */
    public static JSONArray objectToArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object value : list) {
                // Each object is appended as one element, in list order.
                array.put(value);
            }
        }
        return array;
    }
}
