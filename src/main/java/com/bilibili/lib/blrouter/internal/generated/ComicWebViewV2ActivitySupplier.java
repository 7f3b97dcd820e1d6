package com.bilibili.lib.blrouter.internal.generated;

import javax.inject.Provider;

/**
 * Returns the activity Class, and this one INSTANCE backs all three web route patterns.
 */
public final class ComicWebViewV2ActivitySupplier implements Provider {
    public static final ComicWebViewV2ActivitySupplier INSTANCE = new ComicWebViewV2ActivitySupplier();

    @Override
    public final Object get() {
        // Named, not referenced: the class comes with its own area and is loaded when a route needs it.
        try {
            return Class.forName("com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
