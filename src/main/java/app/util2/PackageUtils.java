/*
 * Thin wrappers over PackageManager that turn lookup failures into false or null instead of
 * exceptions.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StorageUtils;

public class PackageUtils {
    public static boolean isPackageInstalled(@NonNull Context context, String packageName) {
        // Null or empty names are rejected before asking the package manager.
        if (TextUtils.isEmpty(packageName)) return false;
        PackageManager packageManager;
        PackageInfo packageInfo;
        packageManager = context.getPackageManager();
        if (packageManager == null) return false;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException | NullPointerException ignore) {
            return false;
        }
    }

    /**
     * Returns package info for packageName, or for this app when the name is blank. The flags pass
     * straight to getPackageInfo, and an unknown package gives null.
     */
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @Nullable String packageName, int flags) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return null;
        try {
            if (StorageUtils.isBlank(packageName)) packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Integer cachedValue;

}
