package json;

import com.alibaba.fastjson.JSONArray;

/**
 * A JSON array (fastjson's JSONArray) sharing the list of the array it wraps.
 */
public class JsonArrayWrapper extends JSONArray {
    public JsonArrayWrapper() {
        super();
    }

    public JsonArrayWrapper(JSONArray array) {
        super(array);
    }
}
