package app.util2;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the device's ROM from its build fields and system properties.
 */
public class RomDetector {

    private static boolean brandIs(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMiui() {
        return SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name", null) != null;
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase(Locale.ROOT).contains("flyme");
    }

    public static boolean isMiuiOrFlyme() {
        return isMiui() || isFlyme();
    }

    public static boolean isMeizu() {
        return brandIs("meizu") || isFlyme();
    }

    public static boolean isOppo() {
        return brandIs("oppo");
    }

    public static boolean isHuaweiRom() {
        return brandIs("huawei") || SystemPropertyUtils.getSystemProperty("ro.build.version.emui", null) != null;
    }

    /**
     * A ROM that set dark status bar icons its own way before Android M.
     */
    public static boolean isLegacyRom() {
        return isOppo();
    }
}
