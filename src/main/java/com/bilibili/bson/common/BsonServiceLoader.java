/*
 * Supplies BSON adapter registries as an iterator over a fixed single-item list that holds a newly
 * built GeneratedAdapterRegistry.
 */
package com.bilibili.bson.common;

import app.codec.BsonAdapterRegistry;
import app.generated.GeneratedAdapterRegistry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class BsonServiceLoader {
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new BsonAdapterRegistry[]{new GeneratedAdapterRegistry()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }
}
