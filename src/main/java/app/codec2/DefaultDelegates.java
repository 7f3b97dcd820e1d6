/*
 * Static fallback implementations of Delegate methods that ignore the delegate argument and return
 * fixed values: empty collections or strings, null, true for foreground, debug, login and
 * permission checks, and false for the root check. The void methods have empty bodies.
 */
package app.codec2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.NeuronEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultDelegates {
    /**
     * Collections.emptyList and emptyMap return shared immutable instances, so a caller that adds
     * to the result gets UnsupportedOperationException.
     */
    @NonNull
    public static List getTags(NeuronManager.Delegate delegate) {
        return Collections.emptyList();
    }

    @NonNull
    public static Map getExtras(NeuronManager.Delegate delegate) {
        return Collections.emptyMap();
    }

    public static boolean isForeground(NeuronManager.Delegate delegate) {
        return true;
    }

    public static boolean isRooted(NeuronManager.Delegate delegate) {
        return false;
    }

    public static boolean isDebugEnabled(NeuronManager.Delegate delegate) {
        return true;
    }

    public static String getRegion(NeuronManager.Delegate delegate) {
        return "";
    }

    public static String getSource(NeuronManager.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String getSdkVersion(NeuronManager.Delegate delegate) {
        return "";
    }

    @Deprecated
    public static String getLegacyId(NeuronManager.Delegate delegate) {
        return "";
    }

    public static boolean isLoggedIn(NeuronManager.Delegate delegate) {
        return true;
    }

    /**
     * The callback value is dropped; nothing is stored.
     */
    public static void setLogCallback(NeuronManager.Delegate delegate, NeuronEvent value) {
    }

    @Nullable
    public static String getReferrer(NeuronManager.Delegate delegate) {
        return null;
    }

    public static void setEventCallback(NeuronManager.Delegate delegate, NeuronEvent value) {
    }

    /**
     * Grants every permission name, including null, without checking anything.
     */
    public static boolean hasPermission(NeuronManager.Delegate delegate, String permission) {
        return true;
    }

    @Nullable
    public static String getChannelName(NeuronManager.Delegate delegate) {
        return null;
    }

    @Nullable
    public static String getPackageName(NeuronManager.Delegate delegate) {
        return null;
    }

    /**
     * recordEvent and reportError discard all their arguments.
     */
    public static void recordEvent(NeuronManager.Delegate delegate, String category, int type, Map data) {
    }

    public static void reportError(NeuronManager.Delegate delegate, Throwable e, Map data) {
    }
}
