package com.bilibili.lib.blrouter.internal.generated;

import javax.inject.Provider;

/**
 * get() hands back DispatchActivity's Class, and this one INSTANCE serves all eight native routes.
 */
public final class DispatchActivitySupplier implements Provider {
    public static final DispatchActivitySupplier INSTANCE = new DispatchActivitySupplier();

    @Override
    public final Object get() {
        // Named, not referenced: the class comes with its own area and is loaded when a route needs it.
        try {
            return Class.forName("com.bilibili.comic.intl.scheme.DispatchActivity");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
