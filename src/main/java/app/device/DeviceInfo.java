/*
 * Exposes the constant UNSET, set to zero when the class initializes, alongside reading Android
 * build properties.
 */
package app.device;

import android.os.Build;

public final class DeviceInfo {

    public static final int UNSET;

    static {
        UNSET = 0;
        String os = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String build = Build.ID;
    }
}
