package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import com.bilibili.flutter.plugins.phoenix.PhoenixLifecycle;
import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.route.ModuleState;
import route.PathRouteInfo;
import app.route.RouteRequest;

import module.ModuleNode;
import app.module.ModuleRecord;

import fs.FileWalker;
import internal.Intrinsics;
import js.JsArgs;
import js.JsonArrayWrapper;
import runtime.Scope;
import text.StringUtils;

import script.BooleanValue;
import script.MapValue;
import script.NullValue;
import script.NumberValue;
import script.StringValue;
import script.UndefinedValue;
import script.Value;
import script.ValueIterator;

public class RouterUtils {

    /**
     * Throws IllegalArgumentException for a null or empty id and when the lookup yields null. A
     * non-numeric id fails in Integer.parseInt with NumberFormatException, which is also an
     * IllegalArgumentException.
     */
    public static com.google.android.gms.internal.measurement.b_2 findCommand(String commandId) {
        com.google.android.gms.internal.measurement.b_2 command = commandId == null || commandId.isEmpty()
                ? null : com.google.android.gms.internal.measurement.b_2.E0.get(Integer.parseInt(
                commandId));

        if (command == null) {
            throw new IllegalArgumentException(
                    String.format("Unsupported commandId %s", commandId));
        }

        return command;
    }

    /**
     * Order matters. The NONE and EMPTY checks run before the type tests, and the number test runs
     * before the string fallback. Any value whose asNumber is not NaN becomes a Double; only the
     * rest fall back to asString.
     */
    public static Object toJavaObject(Value value) {
        Object javaObject;

        if (Value.NONE.equals(value)) {
            javaObject = null;
        } else if (Value.EMPTY.equals(value)) {
            javaObject = "";
        } else if (value instanceof MapValue) {
            javaObject = toJavaMap((MapValue) value);
        } else if (value instanceof com.google.android.gms.internal.measurement.a_2) {
            List<Object> javaList = new ArrayList<>();
            ValueIterator iterator = new ValueIterator((com.google.android.gms.internal.measurement.a_2) value);
            while (iterator.hasNext()) {
                Object element = toJavaObject((Value) iterator.next());
                // Elements that convert to null, such as NONE, are dropped, so the list can be
                // shorter than the source.
                if (element != null) {
                    javaList.add(element);
                }
            }
            javaObject = javaList;
        } else if (!value.asNumber().isNaN()) {
            javaObject = value.asNumber();
        } else {
            javaObject = value.asString();
        }
        return javaObject;
    }

    public static Map<String, Object> toJavaMap(MapValue bundle) {
        Map<String, Object> javaMap = new HashMap<>();

        // Iterates over a copy of the key set, so changes to entries during the loop do not change
        // which keys are visited.
        for (String key : new ArrayList<>(bundle.entries.keySet())) {
            Object javaObject = toJavaObject(bundle.get(key));
            // A key whose value converts to null is left out of the map, not stored with a null
            // value.
            if (javaObject != null) {
                javaMap.put(key, javaObject);
            }
        }

        return javaMap;
    }

    /**
     * For example, ("add", 2, [x]) throws, reporting 2 required and 1 found.
     */
    public static void checkArgCount(String name, int requiredCount, List<Value> args) {
        if (args.size() != requiredCount) {
            throw new IllegalArgumentException(String.format(
                    "%s operation requires %s parameters found %s", name, requiredCount,
                            args.size()));
        }
    }

    public static void checkMinArgs(String name, int minRequiredCount, List<Value> args) {
        if (args.size() < minRequiredCount) {
            throw new IllegalArgumentException(String.format(
                    "%s operation requires at least %s parameters found %s", name, minRequiredCount,
                            args.size()));
        }
    }

    public static void checkMaxArgs(String name, int maxRequiredCount, List<Value> args) {
        if (args.size() > maxRequiredCount) {
            throw new IllegalArgumentException(String.format(
                    "%s operation requires at most %s parameters found %s", name, maxRequiredCount,
                            args.size()));
        }
    }

    /**
     * True for values such as 0.0 and 3.0. False for null, NaN, negatives and fractions such as
     * 2.5. Positive infinity passes, because floor(Infinity) equals Infinity.
     */
    public static boolean isNonNegativeInteger(Value o) {
        if (o == null) {
            return false;
        }

        Double num = o.asNumber();
        return !num.isNaN() && num >= 0
                && num.equals(Math.floor(num));
    }

    public static boolean valuesEqual(Value a, Value b) {
        // Values of different runtime classes are never equal, so a number and a string never
        // match, whatever their contents.
        if (!Objects.equals(a.getClass(), b.getClass())) {
            return false;
        }

        if (a instanceof UndefinedValue || a instanceof NullValue) {
            // Any two undefined values are equal, and so are any two null values.
            return true;
        } else if (a instanceof NumberValue) {
            // NaN is unequal to everything, itself included; Double.equals alone would treat two
            // NaNs as equal. Double.equals also tells 0.0 from -0.0, so those two compare unequal.
            if (Double.isNaN(a.asNumber()) || Double.isNaN(b.asNumber())) {
                return false;
            }
            return a.asNumber().equals(b.asNumber());
        } else if (a instanceof StringValue) {
            return a.asString().equals(b.asString());
        } else if (a instanceof BooleanValue) {
            return a.asBoolean().equals(b.asBoolean());
        } else {
            // Other kinds, such as maps, are equal only when they are the same instance.
            return a == b;
        }
    }

    /**
     * Depth first. A missing dependency gets a node whose own dependencies are linked before the
     * node is stored under its name. Every dependency, new or existing, records from as a
     * dependent.
     */
    public static final void linkDependencies(Map<String, ModuleNode> outputNodes, ModuleNode from) {
        for (ModuleRecord to : from.record.getDependencies()) {
            String k = to.meta.getName();
            ModuleNode n = outputNodes.get(k);
            if (n == null) {
                n = new ModuleNode(to);
                linkDependencies(outputNodes, n);
                outputNodes.put(k, n);
            }
            n.dependents.add(from);
        }
    }

    /**
     * Appends level tabs and returns the same builder. A zero or negative level appends nothing.
     */
    public static final StringBuilder appendIndent(StringBuilder $this$appendIndent, int level) {
        if (level > 0) {
            int i = 0;
            do {
                ++i;
                $this$appendIndent.append('\t');
            } while (i < level);
        }

        return $this$appendIndent;
    }

    /**
     * Writes several lines about the request, each indented by l tabs. The forward and prev
     * requests are dumped recursively one level deeper. ensureParsed is called before each group
     * of parsed fields is read.
     */
    public static final void appendIntentDump(RouteRequest $this$appendIntentDump, StringBuilder sb,
                                              String tag, int l) {
        Intrinsics.checkNotNullParameter($this$appendIntentDump, "<this>");
        appendIndent(sb, l);
        sb.append(tag);
        sb.append(" TargetUri: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.targetUri));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(' ');
        sb.append(String.valueOf($this$appendIntentDump.attrs));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Flags: 0x");
        $this$appendIntentDump.ensureParsed();
        sb.append(Integer.toHexString($this$appendIntentDump.flags));
        sb.append(" Data: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.data));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Runtime: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.runtime));
        sb.append(" Anim (" + $this$appendIntentDump.animIn + ", " + $this$appendIntentDump.animOut + ")");
        sb.append(" Options: ");
        sb.append(String.valueOf($this$appendIntentDump.options));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Extras: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.extras));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Props: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.props));
        sb.append('\n');
        $this$appendIntentDump.ensureParsed();
        RouteRequest forwardRequest;
        if ((forwardRequest = $this$appendIntentDump.forward) != null) {
            appendIntentDump(forwardRequest, sb, "ForwardRequest", l + 1);
        }
        $this$appendIntentDump.ensureParsed();
        RouteRequest prevRequest;
        if ((prevRequest = $this$appendIntentDump.prev) != null) {
            appendIntentDump(prevRequest, sb, "PrevRequest", l + 1);
        }
    }

    public static Object requireNonNullAt(Object rc, int index) {
        if (rc == null) {
            // The message carries the index so the caller can tell which element was null.
            throw new NullPointerException(Strings.concat("at index ", index));
        } else {
            return rc;
        }
    }

    /**
     * A blank path yields no slash, so joining a blank base with "a.txt" gives just "a.txt".
     */
    public static final String withTrailingSlash(String $this$withTrailingSlash) {
        return StringUtils.isBlank($this$withTrailingSlash)
            ? ""
            : $this$withTrailingSlash + "/";
    }

    /**
     * Copies an asset file or asset directory tree to toPath. AssetManager.list returns an empty
     * array for a plain file, and that is how the two cases are told apart. Returns false on any
     * listing, open or copy failure.
     */
    public static final boolean copyAssetDir(Context context, String fromAssetPath, String toPath) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fromAssetPath, "fromAssetPath");
        Intrinsics.checkParameterIsNotNull(toPath, "toPath");
        AssetManager assetManager = context.getAssets();

        Intrinsics.checkExpressionValueIsNotNull(assetManager, "context.assets");
        String[] files;
        try {
            // A listing failure is reported as false, not thrown.
            files = assetManager.list(fromAssetPath);
        } catch (Exception e) {
            return false;
        }

        if (files == null) {
            return false;
        } else {
            if (files.length == 0) {
                // An empty listing means the path is a single file
                InputStream input = null;
                FileOutputStream out = null;

                try {
                    input = assetManager.open(fromAssetPath);
                    out = new FileOutputStream(toPath);

                    Intrinsics.checkParameterIsNotNull(input, "inputStream");
                    byte[] buffer = new byte[1024];

                    // Copies in 1024-byte chunks until read returns -1.
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Intrinsics.checkParameterIsNotNull("Failed to copy asset path: " + fromAssetPath, "msg");
                    try {
                        if (input != null) {
                            input.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeError) {
                    }

                    return false;
                } catch (Error e) {
                    try {
                        if (input != null) {
                            input.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeError) {
                    }

                    throw e;
                }

                // Close failures after a complete copy are ignored, so the result is still true.
                try {
                    input.close();
                    out.close();
                } catch (IOException e) {
                }

                return true;
            } else {
                File file = new File(toPath);
                // File.delete does not remove a non-empty directory, so an existing target
                // directory keeps its contents, and mkdirs then adds to it.
                if (file.exists()) {
                    file.delete();
                }

                file.mkdirs();
                int i = 0;

                for(int count = files.length; i < count; ++i) {
                    String filename = files[i];
                    // Stops at the first failing entry, and entries already copied stay in place.
                    // For example, "web" and "index.html" give "web/index.html".
                    if (!copyAssetDir(context, withTrailingSlash(fromAssetPath) + filename, withTrailingSlash(toPath) + filename)) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public static final Bundle toBundle(RouteRequest $this$toBundle, PathRouteInfo pathRouteInfo) {
        $this$toBundle.ensureParsed();
        // Starts from the extras bundle. A path param is added only when extras lack that key, so
        // extras win on clashes.
        Bundle $this$toBundle_u24lambda_u2d2 = $this$toBundle.extras.toBundle();
        Iterator<Map.Entry<String, String>> iterator = pathRouteInfo.getParams().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Skip placeholders of the form ":key" that point at their own key
            if (!$this$toBundle_u24lambda_u2d2.containsKey(key) && (!StringUtils.startsWith(value, ":", false, 2)
                || !(value.length() > 1) || !Intrinsics.areEqual(value.substring(1), key))) {
                $this$toBundle_u24lambda_u2d2.putString(key, value);
            }
        }

        $this$toBundle.ensureParsed();
        // Props and forward use fixed "blrouter." keys and overwrite any extra or param of the
        // same name.
        $this$toBundle_u24lambda_u2d2.putBundle("blrouter.props", $this$toBundle.props.toBundle());
        $this$toBundle.ensureParsed();
        RouteRequest forward;
        if ((forward = $this$toBundle.forward) != null) {
            $this$toBundle_u24lambda_u2d2.putParcelable("blrouter.forward", forward);
        }

        return $this$toBundle_u24lambda_u2d2;
    }

    public static final Bundle toBundleWithUrl(RouteRequest $this$toBundleWithUrl, PathRouteInfo pathRouteInfo) {
        Bundle bundle = toBundle($this$toBundleWithUrl, pathRouteInfo);
        bundle.putString("blrouter.pureurl", $this$toBundleWithUrl.getPureUri().toString());
        return bundle;
    }

    /**
     * The non-short-circuit & makes every child be tried even after a failure. A path whose
     * listFiles returns null, such as a plain file, counts as success.
     */
    public static boolean deleteDirContents(File dirOrFile) {
        File[] relFiles = dirOrFile.listFiles();
        if (relFiles == null) {
            return true;
        } else {
            boolean isSuccess = true;

            for (File relF : relFiles) {
                isSuccess = isSuccess & deleteRecursive(relF);
            }

            return isSuccess;
        }
    }

    /**
     * Contents go first because File.delete fails on a non-empty directory. The result reflects
     * only this entry's own deletion.
     */
    public static boolean deleteRecursive(File dirOrFile) {
        if (dirOrFile.isDirectory()) {
            deleteDirContents(dirOrFile);
        }

        return dirOrFile.delete();
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns null rather than throwing when the plugin is absent, because the
     * IllegalStateException below is caught with every other exception.
     */
    public static final PhoenixLifecycle getPhoenixRouter(io.flutter.embedding.engine.a_2 $this$phoenixRouter) {
        PhoenixLifecycle phoenixLifecycle = null;
        try {
            if (!$this$phoenixRouter.d.a.containsKey(PhoenixPlugin.class)) {
                throw new IllegalStateException("add PhoenixPlugin to FlutterEngine before getting PhoenixRouter");
            }

            phoenixLifecycle = ((PhoenixPlugin) $this$phoenixRouter.d.a.get(PhoenixPlugin.class)).lifecycle;
        } catch (Exception ex) {
        }

        return phoenixLifecycle;
    }

    public static final boolean isAtLeastMarshmallow() {
        // API level 23 is Android 6.0 Marshmallow.
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Little-endian: the byte at offset is least significant. For example, bytes 0x01, 0x02, 0x00,
     * 0x00 read as 513. The & 255 stops negative bytes from sign-extending. offset + 3 must be in
     * bounds.
     */
    public static final int readInt(byte[] this_, int offset) {
        Intrinsics.checkParameterIsNotNull(this_, "$this$readInt");
        return this_[offset] & 255 | (this_[offset + 1] & 255) << 8 | (this_[offset + 2] & 255) << 16
                | (this_[offset + 3] & 255) << 24;
    }

    /**
     * Little-endian over eight bytes. Each byte is widened to long before shifting, since an int
     * shift of 32 or more would wrap the shift distance.
     */
    public static final long readLong(byte[] this_, int offset) {
        Intrinsics.checkParameterIsNotNull(this_, "$this$readLong");
        return (long) this_[offset] & 255L | ((long) this_[offset + 1] & 255L) << 8
                | ((long) this_[offset + 2] & 255L) << 16 | ((long) this_[offset + 3] & 255L) << 24
                | ((long) this_[offset + 4] & 255L) << 32 | ((long) this_[offset + 5] & 255L) << 40
                | ((long) this_[offset + 6] & 255L) << 48 | ((long) this_[offset + 7] & 255L) << 56;
    }

    public static boolean regionMatches2(
            CharSequence $this$regionMatches,
            boolean ignoreCase,
            int thisOffset,
            CharSequence other,
            int otherOffset,
            int length
    ) {
        // Out-of-range offsets or lengths make String.regionMatches return false rather than
        // throw.
        return $this$regionMatches instanceof String && other instanceof String ?
            ((String) $this$regionMatches).regionMatches(ignoreCase, thisOffset, (String) other,
                    otherOffset, length)
            : $this$regionMatches.toString().regionMatches(ignoreCase, thisOffset, other.toString(),
                    otherOffset, length);
    }

    /**
     * Converts recursively: JsArgs entries and JsonArrayWrapper items are converted one by one.
     * String, Number, Boolean and Character are wrapped directly, null maps to one fixed element,
     * and any other type throws IllegalArgumentException.
     */
    public static final com.google.gson.i_2 toJsonElement(Object $this$toJsonElement) {
        com.google.gson.i_2 jsonElement;

        if ($this$toJsonElement == null) {
            jsonElement = com.google.gson.j_2.a;
        } else if ($this$toJsonElement instanceof JsArgs) {
            jsonElement = new com.google.gson.k_2();

            for (Map.Entry<String, Object> entry : ((JsArgs) $this$toJsonElement).entrySet()) {
                ((com.google.gson.k_2) jsonElement).g(entry.getKey(), toJsonElement(entry.getValue()));
            }
        } else if ($this$toJsonElement instanceof JsonArrayWrapper) {
            jsonElement = new com.google.gson.f_2(((JsonArrayWrapper) $this$toJsonElement).size());

            for (Object item : (Iterable) $this$toJsonElement) {
                ((com.google.gson.f_2) jsonElement).g(toJsonElement(item));
            }
        } else if ($this$toJsonElement instanceof String) {
            jsonElement = new com.google.gson.l_2((String) $this$toJsonElement);
        } else if ($this$toJsonElement instanceof Number) {
            jsonElement = new com.google.gson.l_2((Number) $this$toJsonElement);
        } else if ($this$toJsonElement instanceof Boolean) {
            jsonElement = new com.google.gson.l_2((Boolean) $this$toJsonElement);
        } else {
            if (!($this$toJsonElement instanceof Character)) {
                throw new IllegalArgumentException();
            }
            jsonElement = new com.google.gson.l_2((Character) $this$toJsonElement);
        }

        return jsonElement;
    }

    /**
     * Returns 1 for n plus the counts of its unvisited dependencies whose state is below
     * breakOnState. Dependencies at or past that state are neither counted nor descended into.
     * Nodes with no pending dependencies are collected into zeroDepOutput. Every dependency must
     * already be in outputNodes.
     */
    public static final int countDependents(Map<String, ModuleNode> outputNodes, ModuleNode n, Collection<? super ModuleNode> zeroDepOutput, ModuleState breakOnState) {
        if (n.pendingDependencies.get() <= 0) {
            zeroDepOutput.add(n);
        }

        int count = 1;

        Iterator<ModuleRecord> iterator = n.record.getDependencies().iterator();
        while(iterator.hasNext()) {
            Object found = outputNodes.get(iterator.next().meta.getName());
            Intrinsics.checkNotNull(found);
            ModuleNode it = (ModuleNode) found;
            if (!it.visited) {
                boolean below = it.record.state.compareTo(breakOnState) < 0;
                if (below) {
                    // visited is set before recursing, so a shared dependency is descended into
                    // only once.
                    it.visited = true;
                    count += countDependents(outputNodes, it, zeroDepOutput, breakOnState);
                }
            }
        }

        return count;
    }

    public static void walkFiles(File file, FileWalker walker) {
        // The root gets enterDirectory and exitDirectory even when it is a plain file. If
        // listFiles returns null, its children are simply skipped.
        walker.enterDirectory(file);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    walkFiles(f, walker);
                } else {
                    walker.visitFile(f);
                }
            }
        }
        walker.exitDirectory(file);
    }

    /**
     * Rounds toward zero: 2.7 gives 2.0 and -2.7 gives -2.0. NaN becomes 0.0. Infinities and both
     * zeros are returned unchanged.
     */
    public static double truncate(double value) {
        if (Double.isNaN(value)) {
            return 0.0D;
        } else if (!Double.isInfinite(value) && value != 0.0D && value != -0.0D) {
            double sign = value > 0.0D ? 1.0D : -1.0D;
            return sign * Math.floor(Math.abs(value));
        } else {
            return value;
        }
    }

    /**
     * NaN, infinities and zero give 0. Other values are truncated toward zero and reduced modulo
     * 2^32, keeping the sign. The int cast then keeps the low 32 bits, so 4294967297.5 gives 1 and
     * 2147483648 gives -2147483648.
     */
    public static int toInt32(double value) {
        if (!Double.isNaN(value) && !Double.isInfinite(value) && value != 0.0D) {
            double sign = value > 0.0D ? (double)1 : -(double)1;
            return (int)(long)(Math.floor(Math.abs(value)) * sign % 4.294967296E9D);
        } else {
            return 0;
        }
    }

    public static int incrementCounter(Scope $this$incrementCounter) {
        // The limit is checked before the store, so the stored counter never passes 1,000,000. A
        // stored 999999 becomes 1000000, and the next call throws and leaves 1000000 in place.
        double count = ((double)toInt32($this$incrementCounter.get("runtime.counter").asNumber() + 1.0D));
        if (count > 1.0E6D) {
            throw new IllegalStateException("Instructions allowed exceeded");
        } else {
            $this$incrementCounter.set("runtime.counter", new NumberValue(count));
            return (int)count;
        }
    }

    public static long toUint32(double value) {
        // Reads the int32 bits as unsigned, so -1.0 gives 4294967295.
        return (long)toInt32(value) & 4294967295L;
    }

    public static int hashCombine(int seed, int value) {
        // For example, seed 0 and value 5 give 31 * 31 + 5 = 966. The int arithmetic wraps on
        // overflow.
        return (seed + 31) * 31 + value;
    }

    public static float lerp(float start, float end, float fraction) {
        // Fraction 0 gives start and 1 gives end. For example, (10, 20, 0.25) gives 12.5.
        // Fractions outside 0..1 extrapolate.
        return fraction * end + (1.0F - fraction) * start;
    }

    /**
     * Codes 1 to 23 map to display names. Code 19 and any unlisted code give "Unknown".
     */
    public static String tokenName(int token) {
        switch (token) {
            case 1:
                return "error";
            case 2:
                return "int";
            case 3:
                return "float";
            case 4:
                return "string";
            case 5:
                return "iso8601";
            case 6:
                return "true";
            case 7:
                return "false";
            case 8:
                return "null";
            case 9:
                return "new";
            case 10:
                return "(";
            case 11:
                return ")";
            case 12:
                return "{";
            case 13:
                return "}";
            case 14:
                return "[";
            case 15:
                return "]";
            case 16:
                return ",";
            case 17:
                return ":";
            case 18:
                return "ident";
            case 19:
            default:
                return "Unknown";
            case 20:
                return "EOF";
            case 21:
                return "Set";
            case 22:
                return "TreeSet";
            case 23:
                return "undefined";
        }
    }
}
