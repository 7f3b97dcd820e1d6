package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity;

import provider.Provider;

/**
 * Returns the activity Class, and this one INSTANCE backs all three web route patterns.
 */
public final class ComicWebViewV2ActivitySupplier implements Provider {
    public static final ComicWebViewV2ActivitySupplier INSTANCE = new ComicWebViewV2ActivitySupplier();

    @Override
    public final Object get() {
        return ComicInternationalWebViewV2Activity.class;
    }
}
