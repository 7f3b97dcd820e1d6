package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.util.Log;

import app.flutter.host.BaseFlutterActivity;
import app.flutter.host.PhoenixFlutterFragment;
import app.mapbuffer.BufferBase;
import app.util.AnimationUriBuilder;
import app.util.RouterUtils;
import app.util.WireFormatUtil;

import com.bilibili.comic.intl.MainActivity;
import com.bilibili.flutter.plugins.phoenix.PageRequest;

import imaging.ImageSource;
import imaging.TargetSize;
import image.ImageHeader;
import imageformat.ImageFormats;
import sampling.Defaults;
import dns.Dns;
import json2.DeepLinkRoutes;
import eval.Evaluator;
import values.ErrorValue;
import values.FunctionValue;
import values.NumberValue;
import values.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers. instance holds the handler from the latest createApi call and is null before any
 * call.
 */
public class SdkUtils {
    public static MessageHandler instance = null;

    /**
     * Spans of the same class with exactly the same start, end and flags are removed before obj is
     * added, so repeated calls do not stack copies. Spans that differ in any of those are kept.
     */
    public static void setSpanUnique(Spannable spannable, Object obj, int i, int i2, int i3) {
        for (Object obj2 : spannable.getSpans(i, i2, obj.getClass())) {
            if (spannable.getSpanStart(obj2) == i && spannable.getSpanEnd(obj2) == i2 && spannable.getSpanFlags(obj2) == i3) {
                spannable.removeSpan(obj2);
            }
        }
        spannable.setSpan(obj, i, i2, i3);
    }

    /**
     * Every call builds a new handler with signature checking off and replaces the shared
     * instance; earlier handlers are not reused.
     */
    public static synchronized MessageHandler createApi(Activity activity, String str) {
        CmbApi cmbApi;
        synchronized (SdkUtils.class) {
            Log.d("CMBSDK.CMBFactory", "createCMBAPI, appId = " + str + ", checkSignature = false");
            cmbApi = new CmbApi(activity, str, false);
            instance = cmbApi;
        }
        return cmbApi;
    }

    /**
     * Picks a decode sample size in two stages. The first works from the target-to-source scale.
     * The second raises the size until the longer side divided by it is at most targetSize.ratio,
     * or defaultSampleSize when targetSize is null. An invalid header returns 1 at once.
     */
    public static int computeInSampleSize(ImageSource imageSource, TargetSize targetSize, ImageHeader scaleCalculator, int defaultSampleSize) {
        int i;
        if (!ImageHeader.isValid(scaleCalculator)) {
            return 1;
        }
        WireFormatUtil.checkArgument(ImageHeader.isValid(scaleCalculator));
        float f = 1.0f;
        // f stays 1.0 when the target is missing or non-positive, or when the header has zero
        // width or height; this also keeps the divisions below away from zero.
        if (targetSize != null && targetSize.height > 0 && targetSize.width > 0) {
            scaleCalculator.readHeader();
            if (scaleCalculator.width != 0) {
                scaleCalculator.readHeader();
                if (scaleCalculator.height != 0) {
                    boolean supportsOrientation = imageSource.supportsOrientation();
                    int i2 = 0;
                    if (supportsOrientation) {
                        scaleCalculator.readHeader();
                        int i3 = scaleCalculator.orientation;
                        WireFormatUtil.checkArgument(i3 == 0 || i3 == 90 || i3 == 180 || i3 == 270);
                        i2 = i3;
                    }
                    // 180 degrees leaves width and height unchanged, so only 90 and 270 swap the
                    // source sides against the target.
                    if (i2 != 90 && i2 != 270) {
                        i2 = 0;
                    }
                    if (i2 != 0) {
                        scaleCalculator.readHeader();
                        i = scaleCalculator.height;
                    } else {
                        scaleCalculator.readHeader();
                        i = scaleCalculator.width;
                    }
                    int i4;
                    if (i2 != 0) {
                        scaleCalculator.readHeader();
                        i4 = scaleCalculator.width;
                    } else {
                        scaleCalculator.readHeader();
                        i4 = scaleCalculator.height;
                    }
                    // The larger ratio wins so neither side drops below the target. Example: a
                    // 4000x3000 source and a 1000x500 target give max(0.25, 0.1667) = 0.25.
                    f = Math.max((float) targetSize.width / i, (float) targetSize.height / i4);
                    int defaultSample = Defaults.DEFAULT_SAMPLE;
                }
            }
        }
        scaleCalculator.readHeader();
        int i6 = 2;
        int i7 = 1;
        // In both branches a scale above 2/3 keeps the first-stage sample at 1.
        if (scaleCalculator.format == ImageFormats.JPEG) {
            // JPEG uses powers of two: starting at n = 4 and doubling, the result is n/2 for the
            // first n where (4/3)/n is at most f. Example: f = 0.25 fails at n = 4 (0.333) and
            // passes at n = 8 (0.1667), giving 4.
            if (!(f > 0.6666667f)) {
                i7 = 2;
                while (true) {
                    i6 = i7 * 2;
                    double d = 1.0d / i6;
                    if ((d * 0.3333333432674408d) + d <= f) {
                        break;
                    }
                    i7 = i6;
                }
            }
        } else if (!(f > 0.6666667f)) {
            // Other formats step n by one. Since 1/(n*n - n) equals 1/(n-1) - 1/n, the test point
            // lies a third of the way from 1/n to 1/(n-1), and the result is n - 1. Example: f =
            // 0.25 fails at n = 4 (0.2778) and passes at n = 5 (0.2167), giving 4.
            while (true) {
                if ((1.0d / i6) + ((1.0d / (Math.pow(i6, 2.0d) - i6)) * 0.3333333432674408d) <= f) {
                    i7 = i6 - 1;
                    break;
                }
                i6++;
            }
        }
        i6 = i7;
        scaleCalculator.readHeader();
        int i8 = scaleCalculator.height;
        scaleCalculator.readHeader();
        int max = Math.max(i8, scaleCalculator.width);
        float f2 = targetSize != null ? targetSize.ratio : defaultSampleSize;
        // Second stage, using integer division: JPEG keeps doubling and other formats step by one,
        // so a JPEG result stays a power of two. Example: longer side 4000, start 4, limit 800:
        // 1000 fails, then 8 gives 500 and returns 8.
        while (true) {
            int i9 = max / i6;
            if (i9 <= f2) {
                return i6;
            }
            scaleCalculator.readHeader();
            if (scaleCalculator.format == ImageFormats.JPEG) {
                i6 *= 2;
            } else {
                i6++;
            }
        }
    }

    /**
     * Returns each resolved address as host-address text in lookup order; no addresses gives an
     * empty list.
     */
    public static final List<String> ipAddresses(Dns.Lookup lookup) {
        zl.i_2.f(lookup, "$this$ips");
        Iterable<InetAddress> iterable = lookup.addresses;
        zl.i_2.b(iterable, "this.addresses");
        ArrayList arrayList = new ArrayList(pl.j_2.H(iterable, 10));
        for (InetAddress inetAddress : iterable) {
            zl.i_2.b(inetAddress, "it");
            arrayList.add(inetAddress.getHostAddress());
        }
        return arrayList;
    }

    /**
     * With a main activity present, the route is pushed at once, or dropped with a log when its
     * fragment is detached. With none, the request is parked in DeepLinkRoutes.phoenixPlugin and
     * MainActivity is started.
     */
    public static final void openRoute(Context context, PageRequest pageRequest) {
        zl.i_2.e(context, "context");
        BaseFlutterActivity mainActivity = DeepLinkRoutes.mainActivity;
        if (mainActivity != null) {
            if (mainActivity.getPhoenixFragment() == null) {
                Log.e("PhoenixFlutterActivity", "Cannot push new route on flutter engine detached!");
                return;
            }
            PhoenixFlutterFragment phoenixFragment = mainActivity.getPhoenixFragment();
            zl.i_2.c(phoenixFragment);
            phoenixFragment.pushRoute(pageRequest);
            return;
        }
        // Only one request is parked; a later call here replaces any earlier one.
        DeepLinkRoutes.phoenixPlugin = pageRequest;
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * 1 maps to "force", 2 to "timed", and any other value to "batch".
     */
    public static final String modeName(int i) {
        return i != 1 ? i != 2 ? "batch" : "timed" : "force";
    }

    /**
     * For each key where I(key) holds, calls the callback with A(key), the key as a NumberValue
     * and the source array. A result whose boolean equals bool stops the scan and returns what was
     * collected so far. With bool2 null every result goes to G; otherwise only results whose
     * boolean equals bool2 do. The callback's result is stored, not the input value.
     */
    public static com.google.android.gms.internal.measurement.a_2 filter(com.google.android.gms.internal.measurement.a_2 valueArray, Evaluator evaluator, FunctionValue functionValue, Boolean bool, Boolean bool2) {
        com.google.android.gms.internal.measurement.a_2 valueArray2 = new com.google.android.gms.internal.measurement.a_2();
        Iterator<Integer> keys = valueArray.C();
        while (keys.hasNext()) {
            int intValue = keys.next().intValue();
            if (valueArray.I(intValue)) {
                Value value = functionValue.call(evaluator, Arrays.asList(valueArray.A(intValue), new NumberValue((double) intValue), valueArray));
                if (value.asBoolean().equals(bool)) {
                    return valueArray2;
                }
                if (bool2 == null || value.asBoolean().equals(bool2)) {
                    valueArray2.G(intValue, value);
                }
            }
        }
        return valueArray2;
    }

    /**
     * Takes a callback and an optional initial value. An ErrorValue as initial value, or as the
     * result of any call, throws. With no initial value and x() == 0, it also throws.
     */
    public static Value reduce(com.google.android.gms.internal.measurement.a_2 valueArray, Evaluator evaluator, List<Value> list, boolean z) {
        Value value;
        RouterUtils.checkMinArgs("reduce", 1, list);
        RouterUtils.checkMaxArgs("reduce", 2, list);
        Value evaluate = evaluator.evaluate(list.get(0));
        if (!(evaluate instanceof FunctionValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        if (list.size() == 2) {
            value = evaluator.evaluate(list.get(1));
            if (value instanceof ErrorValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else if (valueArray.x() == 0) {
            throw new IllegalStateException("Empty array with no initial value error");
        } else {
            value = null;
        }
        FunctionValue functionValue = (FunctionValue) evaluate;
        int length = valueArray.x();
        // z true walks indexes from 0 upward; z false walks from the last index down. Example: 3
        // items, z true, no initial value: index 0 seeds the result, then calls run at 1 and 2.
        int i = z ? length - 1 : 0;
        int i2 = z ? 0 : length - 1;
        int i3 = -1;
        if (true == z) {
            i3 = 1;
        }
        // Without an initial value, the first index in walking order seeds the accumulator and is
        // skipped by the loop.
        if (value == null) {
            value = valueArray.A(i2);
            i2 += i3;
        }
        for (int i4 = (i - i2) * i3; i4 >= 0; i4 = (i - i2) * i3) {
            if (valueArray.I(i2)) {
                // Callback arguments are the accumulator, A(index), the index and the array.
                value = functionValue.call(evaluator, Arrays.asList(value, valueArray.A(i2), new NumberValue((double) i2), valueArray));
                if (value instanceof ErrorValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
            }
            i2 += i3;
        }
        return value;
    }

    /**
     * Unwraps parameterized types until a Class remains; any other Type, such as a wildcard or
     * type variable, throws.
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
     * Reads file str2 under str as UTF-8 and joins lines with no separator, since readLine strips
     * line endings. A missing file returns null.
     */
    public static String readFileText(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(str, str2);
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
            // An IOException after opening falls through, closes the reader and returns the lines
            // read so far; before opening it returns the empty text.
            if (bufferedReader == null) {
                return sb.toString();
            }
        } catch (Throwable throwable) {
            // Any other throwable closes the reader when open and is rethrown.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            throw throwable;
        }
        try {
            bufferedReader.close();
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    /**
     * True for primitives, their wrappers, String and Void; false for everything else, including
     * other Number types.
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
