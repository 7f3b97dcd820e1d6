// Stand-in for the app's native library ("bili"), which holds the API app keys. The native code
// is not here, so there is no key to give: asking for one fails.
package com.bilibili.nativelibrary;

public final class LibBili {

    private LibBili() {
    }

    public static String getAppKey(String mobiApp) {
        throw new UnsupportedOperationException("native LibBili is not available: no app key for " + mobiApp);
    }
}
