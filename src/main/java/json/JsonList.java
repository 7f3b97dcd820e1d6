/*
 * A list that serializes as a JSON array. listToString writes each element with
 * JSONValue.toJSONString, separated by commas with no whitespace, so a list of 1 and "a" gives
 * [1,"a"]. toString and toJson return the same text.
 */
package json;

import org.json.simple.JSONValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonList extends ArrayList implements JsonSerializable {

    @Override
    public String toString() {
        return listToString(this);
    }

    public static String listToString(List args) {
        boolean fst = true;
        StringBuffer ret = new StringBuffer();
        Iterator<Object> it;
        Object o;
        it = args.iterator();
        ret.append('[');
        while (it.hasNext()) {
            if (fst)
                fst = false;
            else
                ret.append(',');
            o = it.next();
            // A null element is written as the JSON literal null.
            if (o == null) {
                ret.append("null");
            } else {
                ret.append(JSONValue.toJSONString(o));
            }
        }
        ret.append(']');
        return ret.toString();
    }

    @Override
    public String toJson() {
        return listToString(this);
    }
}
