package app.webbridge;

import java.util.Map;

import json.TypeReference;

public class ParamsMapType extends TypeReference<Map<String, String>> {
    public ParamsMapType(AbilityHandler handler) {
        super(0);
    }
}
