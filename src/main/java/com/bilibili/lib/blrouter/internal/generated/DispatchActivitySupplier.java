/*
 * Returns the DispatchActivity class object for the bilicomics native routes; the class is
 * referenced directly, not looked up by name.
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.comic.intl.scheme.DispatchActivity;

import javax.inject.Provider;

public final class DispatchActivitySupplier implements Provider {
    public static final DispatchActivitySupplier INSTANCE = new DispatchActivitySupplier();

    @Override
    public final Object get() {
        return DispatchActivity.class;
    }
}
