package json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object (fastjson's JSONObject) that also exposes its backing map as {@code params},
 * {@code map}, {@code values} and {@code data}, the names the callers use for it.
 */
public class JsArgs extends JSONObject {
    public final Map<String, Object> params;
    public final Map<String, Object> map;
    public final Map<String, Object> values;
    public final Map<String, Object> data;

    public JsArgs() {
        this(new HashMap<>());
    }

    public JsArgs(Map<String, Object> values) {
        super(values);
        params = getInnerMap();
        map = params;
        this.values = params;
        data = params;
    }

    public int getInt(String key) {
        return getIntValue(key);
    }

    /**
     * The array under key, or null when there is none.
     */
    public JsonArrayWrapper getArray(String key) {
        JSONArray array = getJSONArray(key);
        return array == null ? null : new JsonArrayWrapper(array);
    }

    /**
     * The object under key, or null when there is none.
     */
    public JsArgs getMap(String key) {
        JSONObject object = getJSONObject(key);
        return object == null ? null : new JsArgs(object.getInnerMap());
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public String toJson() {
        return toJSONString();
    }

    public String toJsonString() {
        return toJSONString();
    }

    public Map<String, Object> toMap() {
        return params;
    }
}
