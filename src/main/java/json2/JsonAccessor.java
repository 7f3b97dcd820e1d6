package json2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An accessor for objects that look a lot like JSON */
public final class JsonAccessor {

  /** Value of this accessor */
  public Object value;

  /** Construct an accessor over the given value. */
  public JsonAccessor(Object value) {
    this.value = value;
  }

  /** Access a boolean value with a given key. */
  public boolean getBoolean(String key, boolean defaultValue) {
    // A missing or null value gives defaultValue, and any text other than "true" in any case gives
    // false.
    String s = getString(key);
    if (s == null) return defaultValue;
    try {
      return Boolean.parseBoolean(s);
    } catch (Exception e) {
      e.printStackTrace();
      return defaultValue;
    }
  }

  /** Access a int value with a given key. */
  public int getInt(String key) {
    final Object number = lookup(key);
    if (number instanceof Integer) {
      return ((Integer) number);
    }
    // A missing key or an explicit JSON null is matched before parsing, so it maps to -1 without
    // printing a stack trace.
    if (number == null || number == JSONObject.NULL) return -1;
    try {
      // Other values are parsed from their text, so "3.5", a Double such as 3.0, or out-of-range
      // text fails and returns -1.
      return Integer.parseInt(number.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  /** Access a int value with a given key or a default value if the key is not present. */
  public int getIntOrDefault(String key, int defaultValue) {
    final Object value = lookup(key);
    // Unlike getInt, a missing key returns the default.
    if (value == null) return defaultValue;
    if (value instanceof Integer) return (Integer) value;
    if (value == JSONObject.NULL) return defaultValue;
    try {
      return Integer.parseInt(value.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return defaultValue;
    }
  }

  /** Access a JSONOBject value with a particular key */
  public JSONObject getJsonObject(String key) {
    Object value;
    try {
      value = lookup(key);
      // A missing key returns null, and the cast only ever sees null or an actual JSONObject.
      if (value == null || value instanceof JSONObject) return ((JSONObject) value);

      if (value == JSONObject.NULL) {
        return null;
      }
      if (value instanceof Map) {
        // A Map is wrapped into a new JSONObject; anything else is parsed from its text, and a
        // parse failure is rethrown as is, without wrapping.
        return new JSONObject((Map) value);
      }
      return new JSONObject(value.toString());
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Access a List<V> value with a particular key */
  public <V> ArrayList<V> getList(String key) {
    final Object found = lookup(key);
    // A List is matched first and copied into a new ArrayList, so changes to the result do not
    // reach the source list.
    if (found instanceof List) return new ArrayList<>((List) found);
    if (found == null || found == JSONObject.NULL) return null;

    else if (found instanceof JSONArray) {
      final ArrayList<V> ret = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) found).length(); i++) {
        try {
          // Elements are cast unchecked, so a wrong V only fails where the caller reads the
          // element.
          ret.add((V) ((JSONArray) found).get(i));
        } catch (JSONException jse) {
          jse.printStackTrace();
        }
      }
      return ret;
    } else throw new ClassCastException(found + " cannot be cast to List");
  }

  /** Access a Long value with a given key */
  public Long getLong(String key) {
    final Object number = lookup(key);
    // An Integer is widened, so 7 comes back as 7L.
    if (number instanceof Integer) return (Long) ((Integer) number).longValue();
    if (number instanceof Long) return (Long) number;
    if (number == JSONObject.NULL) return null;
    try {
      // Other values are parsed from their text, so 12.0 or non-numeric text returns null.
      return Long.parseLong(number.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /** Access a Map<K, V> value with a particular key */
  public <K, V> Map<K, V> getMap(String key) {
    final Object found = lookup(key);
    // A Map is returned as is, not copied, unlike getList.
    if (found instanceof Map) return (Map<K, V>) found;
    if (found == null || found == JSONObject.NULL) return null;

    else if (found instanceof JSONObject) {
      // LinkedHashMap keeps the key order of the JSONObject, and opt keeps JSON nulls as
      // JSONObject.NULL values.
      final Map<K, V> ret = new LinkedHashMap<K, V>();
      final JSONObject jobj = (JSONObject) found;
      for (Iterator<String> it = jobj.keys(); it.hasNext(); ) {
        final String k = it.next();
        ret.put((K) k, (V) jobj.opt(k));
      }
      return ret;
    } else {
      throw new ClassCastException(found + " cannot be cast to Map");
    }
  }

  /** Access a String value with a particular key */
  public String getString(String key) {
    final Object o = lookup(key);
    if (o == null || o instanceof String) return (String) o;
    if (o == JSONObject.NULL) return null;
    // Other values come back as their text; for example, the number 42 becomes "42".
    return o.toString();
  }

  /** Look up an object in this structure. */
  public Object lookup(String key) {
    // Only a null, Map or JSONObject value can be looked up, and a null value acts as if every key
    // is missing; anything else throws ClassCastException.
    if (value == null) return null;
    else if (value instanceof Map) return ((Map) value).get(key);
    else if (value instanceof JSONObject) return ((JSONObject) value).opt(key);
    else throw new ClassCastException();
  }

  /** Rethrows the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so checked exceptions pass through unwrapped.
    throw (T) thrown;
  }
}
