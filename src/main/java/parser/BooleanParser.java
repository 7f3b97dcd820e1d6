package parser;

import com.alibaba.fastjson.util.TypeUtils;

/**
 * Reads loosely typed JSON values (numbers, numeric strings, booleans) as integers.
 */
public final class BooleanParser {
    private BooleanParser() {
    }

    /**
     * Null for null; throws for a value that is no integer.
     */
    public static Integer parse(Object value) {
        return TypeUtils.castToInt(value);
    }

    /**
     * Null for null and for a value that is no integer.
     */
    public static Integer toInteger(Object value) {
        try {
            return TypeUtils.castToInt(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
