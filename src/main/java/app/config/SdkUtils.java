/*
 * Unrelated static helpers: span deduplication on a Spannable, routing a page request into a
 * Flutter host, mapping a mode int to a name, unwrapping a Type to its raw class, reading a text
 * file, and testing for primitive, boxed or String classes. They share no state; only openRoute
 * depends on the shared DeepLinkRoutes instance.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.util.Log;

import app.flutter.host.BaseFlutterActivity;
import app.flutter.host.PhoenixFlutterFragment;

import com.bilibili.comic.intl.MainActivity;
import com.bilibili.flutter.plugins.phoenix.PageRequest;

import json2.DeepLinkRoutes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Static helpers.
 */
public class SdkUtils {
    /**
     * Spans of the same class with exactly the same start, end and flags are removed before span is
     * added, so repeated calls do not stack copies. Spans that differ in any of those are kept.
     */
    public static void setSpanUnique(Spannable spannable, Object span, int start, int end, int flags) {
        // getSpans also returns spans that merely overlap start..end, which is why the exact
        // bounds and flags are checked again.
        for (Object existing : spannable.getSpans(start, end, span.getClass())) {
            if (spannable.getSpanStart(existing) == start && spannable.getSpanEnd(existing) == end && spannable.getSpanFlags(existing) == flags) {
                spannable.removeSpan(existing);
            }
        }
        spannable.setSpan(span, start, end, flags);
    }

    /**
     * With a main Flutter activity present, the request goes to its Phoenix fragment, or is
     * dropped with an error log when that fragment is null; with none, the request is handed to
     * DeepLinkRoutes and MainActivity is started.
     */
    public static final void openRoute(Context context, PageRequest pageRequest) {
        BaseFlutterActivity mainActivity = DeepLinkRoutes.INSTANCE.getMainActivity();
        if (mainActivity != null) {
            if (mainActivity.getPhoenixFragment() == null) {
                Log.e("PhoenixFlutterActivity", "Cannot push new route on flutter engine detached!");
                return;
            }
            PhoenixFlutterFragment phoenixFragment = mainActivity.getPhoenixFragment();
            phoenixFragment.pushRoute(pageRequest);
            return;
        }
        DeepLinkRoutes.INSTANCE.setPhoenixPlugin(pageRequest);
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * 1 maps to force, 2 to timed, and any other value, including 0 or negatives, to batch.
     */
    public static final String modeName(int mode) {
        return mode != 1 ? mode != 2 ? "batch" : "timed" : "force";
    }

    /**
     * getRawType is declared to return Type, so the loop repeats until a Class is reached;
     * List<String> gives List.class in one step. Any other Type kind, such as a wildcard, type
     * variable or generic array, throws.
     */
    public static Class<?> getRawType2(Type type) {
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
        return (Class) type;
    }

    /**
     * Reads file fileName under dir as UTF-8 and joins lines with no separator, since readLine
     * strips line endings. A missing file returns null.
     */
    public static String readFileText(String dir, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            // An IOException before the reader exists, such as opening the stream failing, returns
            // the empty builder; one during reading falls through to close and return the lines
            // read so far.
            if (bufferedReader == null) {
                return sb.toString();
            }
        } catch (Throwable throwable) {
            // Any other throwable closes the reader if it was opened, ignoring close errors, then
            // propagates.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            throw throwable;
        }
        // Close errors are ignored so the text already read is still returned.
        try {
            bufferedReader.close();
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    /**
     * True for any primitive (void.class included), String, the eight wrapper classes and Void;
     * every other class, such as Number or Object, gives false.
     */
    public static boolean isPrimitiveOrBoxed(Class<?> cls) {
        if (cls.isPrimitive()) {
            return true;
        }
        if (cls.equals(String.class)) {
            return true;
        }
        if (cls.equals(Integer.class)) {
            return true;
        }
        if (cls.equals(Long.class)) {
            return true;
        }
        if (cls.equals(Double.class)) {
            return true;
        }
        if (cls.equals(Float.class)) {
            return true;
        }
        if (cls.equals(Boolean.class)) {
            return true;
        }
        if (cls.equals(Short.class)) {
            return true;
        }
        if (cls.equals(Character.class)) {
            return true;
        }
        if (cls.equals(Byte.class)) {
            return true;
        }
        return cls.equals(Void.class);
    }
}
