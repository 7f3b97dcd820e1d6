package json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Parses and writes JSON through fastjson; objects come back as {@link JsArgs}.
 */
public final class JsonMapFactory {
    private JsonMapFactory() {
    }

    public static JsArgs parse(String text) {
        JSONObject object = JSON.parseObject(text);
        return object == null ? null : new JsArgs(object.getInnerMap());
    }

    public static JsArgs parseMap(String text) {
        return parse(text);
    }

    public static JsonArrayWrapper parseArray(String text) {
        JSONArray array = JSON.parseArray(text);
        return array == null ? null : new JsonArrayWrapper(array);
    }

    public static <T> T fromJson(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }

    public static <T> List<T> parseArray(String text, Class<T> type) {
        return JSON.parseArray(text, type);
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    public static Map<String, Object> toMap(JsArgs args) {
        return args == null ? null : args.toMap();
    }
}
