/*
 * Captures the Map<String, String> generic type so fastjson can parse event params.
 */
package app.webbridge;

import java.util.Map;

import com.alibaba.fastjson.TypeReference;

public class ParamsMapType extends TypeReference<Map<String, String>> {
    public ParamsMapType(AbilityHandler handler) {
        super();
    }
}
