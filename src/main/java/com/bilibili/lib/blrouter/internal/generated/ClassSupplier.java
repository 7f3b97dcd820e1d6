/*
 * Provider that returns the ThirdAppTarget class object, not an instance; the thirdapp route uses
 * its shared INSTANCE.
 */
package com.bilibili.lib.blrouter.internal.generated;

import javax.inject.Provider;

import thirdapp.ThirdAppTarget;

public final class ClassSupplier implements Provider {
    public static final ClassSupplier INSTANCE = new ClassSupplier();

    @Override
    public final Object get() {
        return ThirdAppTarget.class;
    }
}
