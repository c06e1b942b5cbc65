/*
 * Reads typed values from org.json objects, turning missing keys and type mismatches into defaults
 * instead of exceptions. It also builds flat JSON object strings from name/value pairs or a map.
 * Both builders go through appendJsonField, which embeds values that already look like objects or
 * object arrays. All other values are quoted and escaped via unquote and Gson.
 */
package com.telralor.freelol.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 工具类
 *
 */
public class JsonUtil {

  public static String getString(JSONObject jsonObject, String key) {
    return JsonUtil.getString(jsonObject, key, "");
  }

  /**
   * A missing key throws JSONException and a JSON null becomes null in toStringOrNull; both give
   * the default. A null jsonObject throws an uncaught NullPointerException.
   */
  public static String getString(JSONObject jsonObject, String key, String defaultValue) {
    String ret = null;
    try {
      ret = JsonUtil.toStringOrNull(jsonObject.get(key));
    } catch (JSONException e) {
    }
    if (ret != null) {
      // 还原转义的反斜杠和引号
      ret = ret.replace("\\\\", "\\");
      ret = ret.replace("\\\"", "\"");
      return ret;
    } else {
      return defaultValue;
    }
  }

  /**
   * Strings pass through even when they read "null"; any other object whose text is "null", such
   * as JSONObject.NULL, maps to null.
   */
  public static String toStringOrNull(Object object) {
    String ret = null;
    if (object instanceof String) {
      ret = (String) object;
    } else if (object != null) {
      ret = String.valueOf(object);
      if (ret != null && ret.equals("null")) {
        ret = null;
      }
    }

    return ret;
  }

  public static int getInt(JSONObject jsonObject, String key) {
    return JsonUtil.getInt(jsonObject, key, 0);
  }

  public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
    int ret = defaultValue;
    try {
      ret = jsonObject.getInt(key);
    } catch (JSONException e) {
    }

    return ret;
  }

  public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
    JSONArray arr = null;
    try {
      arr = jsonObject.getJSONArray(key);
    } catch (JSONException e) {
    }

    return arr;
  }

  public static JSONObject getJSONObject(JSONArray array, int index) {
    JSONObject jsonObject = null;
    try {
      jsonObject = array.getJSONObject(index);
    } catch (JSONException e) {
    }

    return jsonObject;
  }

  public static float getFloat(JSONObject jsonObject, String key) {
    return JsonUtil.getFloat(jsonObject, key, 0f);
  }

  /**
   * A missing key gives defaultValue, but text that does not parse gives 0 through
   * NumberUtil.parseFloat: "abc" yields 0f.
   */
  public static float getFloat(JSONObject jsonObject, String key, float defaultValue) {
    float ret = defaultValue;
    String tmp = JsonUtil.getString(jsonObject, key, null);
    if (tmp != null) {
      ret = NumberUtil.parseFloat(tmp);
    }

    return ret;
  }

  public static boolean getBoolean(JSONObject jsonObject, String key) {
    return JsonUtil.getBoolean(jsonObject, key, false);
  }

  public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
    boolean ret = defaultValue;
    try {
      ret = jsonObject.getBoolean(key);
    } catch (JSONException e) {
    }

    return ret;
  }

  /**
   * Gson turns a"b into the literal "a\"b", and stripping the outer quotes leaves a\"b.
   */
  public static String unquote(String value) {

    if (value == null || value.length() == 0) {
      return "";
    }

    String str = toJson(value);

    int length = str.length();
    // The empty literal "" has length 2, so nothing beyond the quotes gives "".
    if (length > 2) {
      str = str.substring(1, length - 1);
    } else {
      str = "";
    }

    return str;
  }


  /**
   * 追加一个 "name":value 字段，value 为内嵌json对象或数组时不加引号
   *
   * @param stringBuilder
   * @param name
   * @param value
   */
  private static void appendJsonField(StringBuilder stringBuilder, String name, String value) {
    boolean needQuote = true;

    // The value is embedded unquoted only when it looks like an object or an object array; names
    // are not escaped, quoted values are escaped, and a null value throws.
    if ((value.startsWith("{\"") && value.endsWith("\"}")) || (value.startsWith("[{") && value.endsWith("}]"))) {
      needQuote = false;
    }

    stringBuilder.append('"').append(name).append("\":");
    if (needQuote) {
      stringBuilder.append('"');
    }
    stringBuilder.append(needQuote ? unquote(value) : value);
    if (needQuote) {
      stringBuilder.append('"');
    }
  }

  /**
   * 将名值对数据转换成json<br>
   * 自动处理内嵌json对象,即如果value为json对象格式,则不给value加引号
   *
   * @param list 名值对数组
   * @return json
   */
  public static String toJsonFromPairs(List<NameValuePair> list) {
    // An empty list gives "{}"; a null list throws.
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    int len = list.size();
    for (int i = 0; i < len; i++) {
      NameValuePair nv = list.get(i);
      JsonUtil.appendJsonField(sb, nv.getName(), nv.getValue());
      if (i != len - 1) {
        sb.append(",");
      }
    }
    sb.append("}");

    return sb.toString();
  }

  /**
   * 将map 转换成json<br>
   * 自动处理内嵌json对象,即如果value为json对象格式,则不给value加引号
   *
   * @param map
   * @return json
   */
  public static String toJsonFromMap(HashMap<String, String> map) {
    StringBuilder sb = new StringBuilder();
    sb.append("{");

    int len = map.size();
    int idx = 0;
    // HashMap order is unspecified, so field order can differ from insertion order; idx only
    // places the commas.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      JsonUtil.appendJsonField(sb, entry.getKey(), entry.getValue());
      if (idx != len - 1) {
        sb.append(",");
      }
      idx++;
    }

    sb.append("}");

    return sb.toString();
  }


  public static String toJson(Object object) {
    Gson gson = new Gson();
    return gson.toJson(object);

  }

}
