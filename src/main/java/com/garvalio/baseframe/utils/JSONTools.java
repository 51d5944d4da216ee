package com.garvalio.baseframe.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup helpers that do not throw on missing keys or bad JSON. Each returns a fixed default
 * instead of null.
 */
public class JSONTools {
    /**
     * 获取JSONObject
     */
    public static JSONObject parseJSON(String jsonstr) {
        // Empty and unparseable input both yield an empty object, so callers cannot tell them
        // apart.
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
        JSONObject json2 = new JSONObject();
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                json2 = jsonobj.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json2;
    }

    /**
     * 获取JSONObject
     */
    public static JSONObject getJSONObject(JSONArray jsonobj, int position) {
        JSONObject json2 = new JSONObject();
        // Only positions below the array length are read. Anything else returns the empty default.
        if (jsonobj != null && jsonobj.length() > position) {
            try {
                json2 = jsonobj.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json2;
    }

    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(JSONObject jsonobj, String key) {
        JSONArray json2 = new JSONArray();
        if (jsonobj != null && jsonobj.has(key)) {
            try {
                json2 = jsonobj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json2;
    }

    /**
     * 获取JSONArray
     */
    public static JSONArray getJSONArray(JSONArray jsonobj, int position) {
        JSONArray json2 = new JSONArray();
        if (jsonobj != null && jsonobj.length() > position) {
            try {
                json2 = jsonobj.getJSONArray(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json2;
    }

    /**
     * 获取字符串
     */
    public static String getString(JSONObject jsonobj, String key) {
        // A missing key or a value that cannot be read returns "", never null.
        String value = "";
        if (jsonobj != null && jsonobj.has(key)) {
            try {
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
    public static String getString(JSONArray jsonobj, int position) {
        String value = "";
        if (jsonobj != null && jsonobj.length() > position) {
            try {
                value = jsonobj.getString(position);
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
        // The default here is "", so a missing key cannot be told apart from a stored empty
        // string.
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
        // Only the exact strings "1" and "true" count as true. "TRUE", "yes" or 2 are false, and a
        // missing key is false.
        boolean flag = false;
        if (jsonobj != null && jsonobj.has(key)) {
            String dd = getString(jsonobj, key);
            if ("1".equals(dd) || "true".equals(dd)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取布尔值，缺省时为true
     */
    public static boolean getBoolean2(JSONObject jsonobj, String key) {
        // The opposite default: a missing key is true, and only exact "0" or "false" make it
        // false.
        boolean flag = true;
        if (jsonobj != null && jsonobj.has(key)) {
            String dd = getString(jsonobj, key);
            if ("0".equals(dd) || "false".equals(dd)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 获取浮点值
     */
    public static float getFloat(JSONObject jsonobj, String key) {
        // Numbers are read through their string form, so both 12 and "12" parse. Anything
        // unparseable gives 0.
        float ff = 0f;
        if (jsonobj != null && jsonobj.has(key)) {
            String dd = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(dd)) {
                try {
                    ff = Float.parseFloat(dd);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ff;
    }

    /**
     * 获取浮点值
     */
    public static double getDouble(JSONObject jsonobj, String key) {
        double dd = 0f;
        if (jsonobj != null && jsonobj.has(key)) {
            String jsonstr2 = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(jsonstr2)) {
                try {
                    dd = Double.parseDouble(jsonstr2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return dd;
    }

    /**
     * 获取int值
     */
    public static int getInt(JSONObject jsonobj, String key) {
        // Integer.parseInt rejects fractions and out-of-range values, so "1.5" or "3000000000"
        // yield 0. Use getDouble or getLong for those.
        int ii = 0;
        if (jsonobj != null && jsonobj.has(key)) {
            String jsonstr2 = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(jsonstr2)) {
                try {
                    ii = Integer.parseInt(jsonstr2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ii;
    }

    /**
     * 获取long值
     */
    public static long getLong(JSONObject jsonobj, String key) {
        long ll = 0;
        if (jsonobj != null && jsonobj.has(key)) {
            String jsonstr2 = getString(jsonobj, key);
            if (StringUtils.isNotEmpty(jsonstr2)) {
                try {
                    ll = Long.parseLong(jsonstr2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ll;
    }

    /**
     * 字符串转JSONArray
     */
    public static JSONArray stringToArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            // A null list gives an empty array rather than null.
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
            // Each element is taken in its string form, so numbers and nested objects arrive as
            // text.
            for (int i = 0; i < array.length(); i++) {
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
                array.put(value);
            }
        }
        return array;
    }
}
