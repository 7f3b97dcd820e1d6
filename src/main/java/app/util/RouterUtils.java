/*
 * Static helpers for a module router, with no shared state between them. linkDependencies fills a
 * name-keyed map of ModuleNode objects and back-links each dependency to the modules that need it.
 * countDependents then walks that same map, so it must run after the map holds every dependency
 * name. The debug-dump methods render requests and responses as indented text, and toBundle packs
 * a request's extras, path variables, props and forward request into an Android Bundle. The rest
 * are stand-alone file, asset, byte-decoding and numeric utilities.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import app.route.Call;
import app.route.Interceptor;
import app.route.ModuleState;
import app.route.RouteInfo;
import app.route.RouteRequest;
import app.route.RouteResponse;

import app.module.ModuleNode;
import app.module.ModuleRecord;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class RouterUtils {

    /**
     * Walks the dependency tree of from depth-first and reuses the node already in outputNodes for
     * a repeated name, so each name gets one node. Every dependency node records from as a
     * dependent. A new node's own dependencies are linked before it is stored in the map. from
     * itself is not added to the map here.
     */
    public static final void linkDependencies(Map<String, ModuleNode> outputNodes, ModuleNode from) {
        for (ModuleRecord to : from.getModule().getDependencies()) {
            String k = to.getInfo().getName();
            ModuleNode n = outputNodes.get(k);
            if (n == null) {
                n = new ModuleNode(to);
                linkDependencies(outputNodes, n);
                outputNodes.put(k, n);
            }
            n.getDependents().add(from);
        }
    }

    /**
     * Appends level tab characters and returns the same builder so calls can be chained. A level
     * of zero or less appends nothing, for example level 2 appends two tabs.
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
     * Writes a multi-line text dump of the request, with every line indented by l tabs. The
     * forward and previous requests are dumped recursively one level deeper, so each nested chain
     * shows up as deeper indentation under its parent.
     */
    public static final void appendIntentDump(RouteRequest $this$appendIntentDump, StringBuilder sb,
                                              String tag, int l) {
        Intrinsics.checkNotNullParameter($this$appendIntentDump, "<this>");
        appendIndent(sb, l);
        sb.append(tag);
        sb.append(" TargetUri: ");
        // Each getter below is preceded by ensureParsed so the fields it reads are filled in
        // before they are printed.
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.getTargetUri()));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(' ');
        sb.append(String.valueOf($this$appendIntentDump.getAttrs()));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Flags: 0x");
        $this$appendIntentDump.ensureParsed();
        // Flags are printed in hexanumber form without leading zeros, so a value of 255 prints as
        // 0xff.
        sb.append(Integer.toHexString($this$appendIntentDump.getFlags()));
        sb.append(" Data: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.getData()));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Runtime: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.getRuntime()));
        sb.append(" Anim (" + $this$appendIntentDump.getAnimIn() + ", " + $this$appendIntentDump.getAnimOut() + ")");
        sb.append(" Options: ");
        sb.append(String.valueOf($this$appendIntentDump.getOptions()));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Extras: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.getExtras()));
        sb.append('\n');
        appendIndent(sb, l);
        sb.append(" Props: ");
        $this$appendIntentDump.ensureParsed();
        sb.append(String.valueOf($this$appendIntentDump.getProps()));
        sb.append('\n');
        $this$appendIntentDump.ensureParsed();
        RouteRequest forwardRequest;
        if ((forwardRequest = $this$appendIntentDump.getForward()) != null) {
            appendIntentDump(forwardRequest, sb, "ForwardRequest", l + 1);
        }
        $this$appendIntentDump.ensureParsed();
        RouteRequest prevRequest;
        if ((prevRequest = $this$appendIntentDump.getPrev()) != null) {
            appendIntentDump(prevRequest, sb, "PrevRequest", l + 1);
        }
    }

    /**
     * Returns rc unchanged when it is non-null, and otherwise throws a NullPointerException whose
     * message names the given index.
     */
    public static Object requireNonNullAt(Object rc, int index) {
        if (rc == null) {
            throw new NullPointerException("at index " + index);
        } else {
            return rc;
        }
    }

    /**
     * Text that is blank (only whitespace) becomes an empty string rather than "/", so prefixing a
     * child name gives just the name. For example "a" becomes "a/", while "  " becomes "" and
     * yields "file" instead of "  /file".
     */
    public static final String withTrailingSlash(String $this$withTrailingSlash) {
        return StringsKt.isBlank($this$withTrailingSlash)
            ? ""
            : $this$withTrailingSlash + "/";
    }

    /**
     * Copies an asset file or asset directory tree to toPath and returns true only when every copy
     * succeeds. A failed listing returns false, as does a null listing.
     */
    public static final boolean copyAssetDir(Context context, String fromAssetPath, String toPath) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fromAssetPath, "fromAssetPath");
        Intrinsics.checkParameterIsNotNull(toPath, "toPath");
        AssetManager assetManager = context.getAssets();

        Intrinsics.checkExpressionValueIsNotNull(assetManager, "context.assets");
        String[] files;
        try {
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
                    // The copy streams in 1024-byte chunks until read returns -1, so the asset's
                    // size does not matter.
                    byte[] buffer = new byte[1024];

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

                    // On an Exception, both streams that were opened are closed and the copy
                    // reports failure. Any bytes already written stay in the output file.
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

                    // An Error also closes the streams, but it is rethrown instead of being turned
                    // into false.
                    throw e;
                }

                try {
                    input.close();
                    out.close();
                } catch (IOException e) {
                }

                return true;
            } else {
                // An existing entry at the target is deleted before the directory is created.
                File file = new File(toPath);
                if (file.exists()) {
                    file.delete();
                }

                file.mkdirs();
                int i = 0;

                for(int count = files.length; i < count; ++i) {
                    String filename = files[i];
                    // Recurses into each listed entry. The first failure stops the loop and
                    // returns false, leaving any entries copied so far in place.
                    if (!copyAssetDir(context, withTrailingSlash(fromAssetPath) + filename, withTrailingSlash(toPath) + filename)) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Builds the Bundle from the request's extras, so an extra already present wins over a path
     * variable with the same key.
     */
    public static final Bundle toBundle(RouteRequest $this$toBundle, RouteInfo pathRouteInfo) {
        $this$toBundle.ensureParsed();
        Bundle $this$toBundle_u24lambda_u2d2 = $this$toBundle.getExtras().toBundle();
        Iterator<Map.Entry<String, String>> iterator = pathRouteInfo.getPathVariables().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Skip placeholders of the form ":key" that point at their own key
            if (!$this$toBundle_u24lambda_u2d2.containsKey(key) && (!value.startsWith(":")
                || !(value.length() > 1) || !Intrinsics.areEqual(value.substring(1), key))) {
                // For key "id", the value ":id" is skipped as a placeholder, while "42" or a lone
                // ":" is stored.
                $this$toBundle_u24lambda_u2d2.putString(key, value);
            }
        }

        $this$toBundle.ensureParsed();
        // Props are nested as their own Bundle under a fixed key. The forward request is stored as
        // a Parcelable only when one exists.
        $this$toBundle_u24lambda_u2d2.putBundle("blrouter.props", $this$toBundle.getProps().toBundle());
        $this$toBundle.ensureParsed();
        RouteRequest forward;
        if ((forward = $this$toBundle.getForward()) != null) {
            $this$toBundle_u24lambda_u2d2.putParcelable("blrouter.forward", forward);
        }

        return $this$toBundle_u24lambda_u2d2;
    }

    public static final Bundle toBundleWithUrl(RouteRequest $this$toBundleWithUrl, RouteInfo pathRouteInfo) {
        Bundle bundle = toBundle($this$toBundleWithUrl, pathRouteInfo);
        // Adds the request's pure URI string to the Bundle that toBundle builds, under its own
        // key.
        bundle.putString("blrouter.pureurl", $this$toBundleWithUrl.getPureUri().toString());
        return bundle;
    }

    /**
     * Deletes every child of dirOrFile but not dirOrFile itself. A null listing counts as success.
     */
    public static boolean deleteDirContents(File dirOrFile) {
        File[] relFiles = dirOrFile.listFiles();
        if (relFiles == null) {
            return true;
        } else {
            boolean isSuccess = true;

            for (File relF : relFiles) {
                // The non-short-circuit & keeps deleting the remaining children after one fails,
                // while still reporting the failure.
                isSuccess = isSuccess & deleteRecursive(relF);
            }

            return isSuccess;
        }
    }

    /**
     * A directory's contents are removed first because delete only works on an empty directory.
     * The result reports whether dirOrFile itself was removed.
     */
    public static boolean deleteRecursive(File dirOrFile) {
        if (dirOrFile.isDirectory()) {
            deleteDirContents(dirOrFile);
        }

        return dirOrFile.delete();
    }

    /**
     * Returns the Euclidean distance between the two points, for example from (0,0) to (3,4) gives
     * 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static final boolean isAtLeastMarshmallow() {
        // True on API level 23 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Decodes four bytes little-endian, starting at offset. Masking with 255 stops negative bytes
     * from sign-extending, so bytes {1, 2, 0, 0} give 513. The caller must supply at least offset
     * + 4 bytes.
     */
    public static final int readInt(byte[] this_, int offset) {
        Intrinsics.checkParameterIsNotNull(this_, "$this$readInt");
        return this_[offset] & 255 | (this_[offset + 1] & 255) << 8 | (this_[offset + 2] & 255) << 16
                | (this_[offset + 3] & 255) << 24;
    }

    /**
     * Decodes eight bytes little-endian, starting at offset. Each byte is widened to long before
     * shifting, so shifts of 32 and above keep their bits.
     */
    public static final long readLong(byte[] this_, int offset) {
        Intrinsics.checkParameterIsNotNull(this_, "$this$readLong");
        return (long) this_[offset] & 255L | ((long) this_[offset + 1] & 255L) << 8
                | ((long) this_[offset + 2] & 255L) << 16 | ((long) this_[offset + 3] & 255L) << 24
                | ((long) this_[offset + 4] & 255L) << 32 | ((long) this_[offset + 5] & 255L) << 40
                | ((long) this_[offset + 6] & 255L) << 48 | ((long) this_[offset + 7] & 255L) << 56;
    }

    /**
     * Compares String inputs directly and converts any other CharSequence with toString first, so
     * both paths follow String.regionMatches semantics.
     */
    public static boolean regionMatches2(
            CharSequence $this$regionMatches,
            boolean ignoreCase,
            int thisOffset,
            CharSequence other,
            int otherOffset,
            int length
    ) {
        return $this$regionMatches instanceof String && other instanceof String ?
            ((String) $this$regionMatches).regionMatches(ignoreCase, thisOffset, (String) other,
                    otherOffset, length)
            : $this$regionMatches.toString().regionMatches(ignoreCase, thisOffset, other.toString(),
                    otherOffset, length);
    }

    /**
     * Returns 1 for n plus the count from each unvisited dependency whose state is below
     * breakOnState, marking each as visited as it recurses. Nodes whose pending count is zero or
     * less are collected into zeroDepOutput. n itself is not marked visited here.
     */
    public static final int countDependents(Map<String, ModuleNode> outputNodes, ModuleNode n, Collection<? super ModuleNode> zeroDepOutput, ModuleState breakOnState) {
        if (n.getPendingCount().get() <= 0) {
            zeroDepOutput.add(n);
        }

        int count = 1;

        Iterator<ModuleRecord> iterator = n.getModule().getDependencies().iterator();
        while(iterator.hasNext()) {
            Object found = outputNodes.get(iterator.next().getInfo().getName());
            // Every dependency name must already be in outputNodes, as linkDependencies arranges,
            // or this check throws.
            Intrinsics.checkNotNull(found);
            ModuleNode it = (ModuleNode) found;
            if (!it.getVisited()) {
                boolean below = it.getModule().getState().compareTo(breakOnState) < 0;
                if (below) {
                    it.setVisited(true);
                    count += countDependents(outputNodes, it, zeroDepOutput, breakOnState);
                }
            }
        }

        return count;
    }

    /**
     * Rounds toward zero, so -2.7 becomes -2.0 and 2.7 becomes 2.0. NaN becomes 0, while
     * infinities and zeros are returned as they are.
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
     * Truncates toward zero, takes the remainder modulo 2^32 and keeps the low 32 bits as an int.
     * So 3e9 becomes -1294967296 and -1.5 becomes -1, while NaN, infinities and zero give 0.
     */
    public static int toInt32(double value) {
        if (!Double.isNaN(value) && !Double.isInfinite(value) && value != 0.0D) {
            double sign = value > 0.0D ? (double)1 : -(double)1;
            return (int)(long)(Math.floor(Math.abs(value)) * sign % 4.294967296E9D);
        } else {
            return 0;
        }
    }

    public static long toUint32(double value) {
        // The mask reinterprets the signed result as unsigned, so -1 becomes 4294967295.
        return (long)toInt32(value) & 4294967295L;
    }

    public static int hashCombine(int seed, int value) {
        // Integer overflow wraps silently. For example seed 0 and value 5 give 966.
        return (seed + 31) * 31 + value;
    }

    public static float lerp(float start, float end, float fraction) {
        // fraction 0 gives start and fraction 1 gives end. The fraction is not clamped, so for
        // start 10 and end 20, 0.25 gives 12.5 and 2 gives 30.
        return fraction * end + (1.0F - fraction) * start;
    }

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
            // Token 19 and any unlisted number both map to "Unknown".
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

    /**
     * Dumps a response's code, hexadecimal flags, message and payload, then its request at the
     * same indent. The forward request and the previous and next responses follow recursively one
     * tab deeper.
     */
    public static final void appendResponseDetails(
            RouteResponse response,
            StringBuilder builder,
            String label,
            int indent
    ) {
        RouterUtils.appendIndent(builder, indent);
        builder.append(label);
        builder.append(" Code: ");
        builder.append(response.getCode());
        builder.append(" Flags: ");
        builder.append(Integer.toString(response.getFlags(), 16));
        builder.append('\n');
        RouterUtils.appendIndent(builder, indent);
        builder.append(" Message: ");
        builder.append(response.getMessage());
        builder.append('\n');
        RouterUtils.appendIndent(builder, indent);
        builder.append(" Obj: ");
        builder.append(response.getPayload());
        builder.append('\n');
        RouterUtils.appendIntentDump(response.getRequest(), builder, "Request", indent);
        RouteRequest redirect = response.getForwardRequest();
        if (null != redirect) {
            RouterUtils.appendIntentDump(redirect, builder, "RedirectRequest", indent + 1);
        }

        RouteResponse prior = response.getPrevious();
        if (null != prior) {
            appendResponseDetails(prior, builder, "PriorResponse", indent + 1);
        }

        RouteResponse priorRuntime = response.getNext();
        if (null != priorRuntime) {
            appendResponseDetails(priorRuntime, builder, "PriorRuntimeResponse", indent + 1);
        }
    }

    /**
     * The call's tracker must be non-null both before and after the chain proceeds, or
     * NullPointerException is thrown. The response is returned unchanged.
     */
    public static final RouteResponse executeRequest(Interceptor.Chain chain, Call call, RouteRequest request) {
        Objects.requireNonNull(call.getTracker());
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(request, "request");
        RouteResponse proceed = chain.proceed(request);
        Objects.requireNonNull(call.getTracker());
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(proceed, "response");
        return proceed;
    }
}
