/*
 * A HashMap that serializes as a JSON object. Each key is turned into a string with String.valueOf
 * and then escaped, and each value is encoded by JSONValue.toJSONString. Entries follow the map's
 * iteration order, so the output order is not fixed; toString and toJson return identical text.
 */
package json;

import org.json.simple.JSONValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMap extends HashMap implements JsonSerializable {

    public static String mapToString(Map kwargs) {
        StringBuffer ret = new StringBuffer();
        String k;
        Object v;
        Iterator it;
        it = kwargs.entrySet().iterator();
        boolean fst = true;
        ret.append('{');
        while (it.hasNext()) {
            if (fst)
                fst = false;
            else
                ret.append(',');
            Map.Entry pair = (Map.Entry) it.next();
            // Keys that are not strings, such as the number 7, become the JSON key "7".
            k = String.valueOf(pair.getKey());
            v = pair.getValue();
            ret.append('"');
            ret.append(JSONValue.escape(k));
            ret.append('"');
            ret.append(':');
            ret.append(JSONValue.toJSONString(v));
        }
        ret.append('}');
        return ret.toString();
    }

    @Override
    public String toString() {
        return mapToString(this);
    }

    @Override
    public String toJson() {
        return mapToString(this);
    }

}
