package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.util.Log;

import app.flutter.host.BaseFlutterActivity;
import app.flutter.host.PhoenixFlutterFragment;
import app.storage.codec.ArrayWriter;
import app.storage.codec.BooleanWriter;
import app.storage.codec.ByteWriter;
import app.storage.codec.CharWriter;
import app.storage.codec.CollectionWriter;
import app.storage.codec.DoubleWriter;
import app.storage.codec.FloatWriter;
import app.storage.codec.IntWriter;
import app.storage.codec.LongWriter;
import app.storage.codec.ObjectWriter;
import app.storage.codec.ShortWriter;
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
import bytes.ByteArrayBuffer;
import collection.ParameterList;
import collection.ParameterMap;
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
     * Reads a varint count, then exactly that many bytes. readVarInt can return a negative number
     * for a five-byte input, so that is rejected before allocating.
     */
    public static final byte[] readBytes(BufferBase bufferBase) {
        int readVarInt = readVarInt(bufferBase);
        if (!(readVarInt >= 0)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        byte[] bArr = new byte[readVarInt];
        bufferBase.putBytes(bArr);
        return bArr;
    }

    public static final String readString(BufferBase bufferBase) {
        return new String(readBytes(bufferBase), mo.a_2.a);
    }

    /**
     * Tags: 1 null, 16 int, 17 int[], 18 boolean, 20 long, 21 long[], 22 float, 23 float[], 24
     * byte, 25 byte[], 26 short, 27 short[], 28 double, 29 double[], 30 char, 32 String, 33
     * String[], 64 Object[], 65 ParameterList, 66 ParameterMap. Any other tag throws. Containers
     * recurse, so nesting depth is bounded by the call stack.
     */
    public static final Object readValue(BufferBase bufferBase) {
        int readVarInt = readVarInt(bufferBase);
        if (readVarInt == 1) {
            return null;
        }
        if (readVarInt == 32) {
            return new String(readBytes(bufferBase), mo.a_2.a);
        }
        if (readVarInt != 64) {
            if (readVarInt == 33) {
                int readVarInt2 = readVarInt(bufferBase);
                boolean z = readVarInt2 >= 0;
                if (!z) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                String[] strArr = new String[readVarInt2];
                for (int i = 0; i < readVarInt2; i++) {
                    strArr[i] = new String(readBytes(bufferBase), mo.a_2.a);
                }
                return strArr;
            }
            if (readVarInt != 65) {
                if (readVarInt != 66) {
                    switch (readVarInt) {
                        case 16:
                            return Integer.valueOf(bufferBase.readInt());
                        case 17:
                            int readVarInt3 = readVarInt(bufferBase);
                            boolean z2 = readVarInt3 >= 0;
                            if (!z2) {
                                throw new IllegalArgumentException("Failed requirement.".toString());
                            }
                            int[] iArr = new int[readVarInt3];
                            for (int i2 = 0; i2 < readVarInt3; i2++) {
                                iArr[i2] = bufferBase.readInt();
                            }
                            return iArr;
                        case 18:
                            return Boolean.valueOf(bufferBase.isDirect());
                        default:
                            switch (readVarInt) {
                                case 20:
                                    return Long.valueOf(bufferBase.getLong());
                                case 21:
                                    int readVarInt4 = readVarInt(bufferBase);
                                    boolean z3 = readVarInt4 >= 0;
                                    if (!z3) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    long[] jArr = new long[readVarInt4];
                                    for (int i3 = 0; i3 < readVarInt4; i3++) {
                                        jArr[i3] = bufferBase.getLong();
                                    }
                                    return jArr;
                                case 22:
                                    return Float.valueOf(bufferBase.getFloat());
                                case 23:
                                    int readVarInt5 = readVarInt(bufferBase);
                                    boolean z4 = readVarInt5 >= 0;
                                    if (!z4) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    float[] fArr = new float[readVarInt5];
                                    for (int i4 = 0; i4 < readVarInt5; i4++) {
                                        fArr[i4] = bufferBase.getFloat();
                                    }
                                    return fArr;
                                case 24:
                                    return Byte.valueOf(bufferBase.readByte());
                                case 25:
                                    return readBytes(bufferBase);
                                case 26:
                                    return Short.valueOf(bufferBase.readShort());
                                case 27:
                                    int readVarInt6 = readVarInt(bufferBase);
                                    boolean z5 = readVarInt6 >= 0;
                                    if (!z5) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    short[] sArr = new short[readVarInt6];
                                    for (int i5 = 0; i5 < readVarInt6; i5++) {
                                        sArr[i5] = bufferBase.readShort();
                                    }
                                    return sArr;
                                case 28:
                                    return Double.valueOf(bufferBase.readDouble());
                                case 29:
                                    int readVarInt7 = readVarInt(bufferBase);
                                    boolean z6 = readVarInt7 >= 0;
                                    if (!z6) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    double[] dArr = new double[readVarInt7];
                                    for (int i6 = 0; i6 < readVarInt7; i6++) {
                                        dArr[i6] = bufferBase.readDouble();
                                    }
                                    return dArr;
                                case 30:
                                    // The char is carried as 16 bits and rebuilt by casting the
                                    // short read back.
                                    return Character.valueOf((char) bufferBase.readShort());
                                default:
                                    throw new IllegalArgumentException(AnimationUriBuilder.format("Unsupported tag: ", readVarInt));
                            }
                    }
                }
                int readVarInt8 = readVarInt(bufferBase);
                boolean z7 = readVarInt8 >= 0;
                if (!z7) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                ParameterMap parameterMap = new ParameterMap(readVarInt8);
                for (int i7 = 0; i7 < readVarInt8; i7++) {
                    // Java evaluates arguments left to right, so each key is read before its
                    // value; the stream must alternate key and value.
                    parameterMap.put(readValue(bufferBase), readValue(bufferBase));
                }
                return parameterMap;
            }
            int readVarInt9 = readVarInt(bufferBase);
            boolean z8 = readVarInt9 >= 0;
            if (!z8) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            ParameterList parameterList = new ParameterList(readVarInt9);
            for (int i8 = 0; i8 < readVarInt9; i8++) {
                parameterList.add(readValue(bufferBase));
            }
            return parameterList;
        }
        int readVarInt10 = readVarInt(bufferBase);
        boolean z9 = readVarInt10 >= 0;
        if (!z9) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        Object[] objArr = new Object[readVarInt10];
        for (int i9 = 0; i9 < readVarInt10; i9++) {
            objArr[i9] = readValue(bufferBase);
        }
        return objArr;
    }

    /**
     * Little-endian base-128: each byte gives 7 bits, low bits first, and a set high bit means
     * another byte follows. Example: 0xAC 0x02 gives 44 + (2 << 7) = 300. At most five bytes are
     * read; a fifth byte with its high bit set throws.
     */
    public static final int readVarInt(BufferBase bufferBase) {
        int readByte = bufferBase.readByte();
        // A first byte below 128 is the whole value.
        if ((readByte & 128) == 0) {
            return readByte;
        }
        int i = readByte & 127;
        int i2 = 7;
        while (i2 < 32) {
            int readByte2 = bufferBase.readByte();
            // On the fifth byte the shift is 28, so only its low four bits survive and bit 3
            // becomes the sign bit; this is how negative results arise.
            i |= (readByte2 & 127) << i2;
            if ((readByte2 & 128) == 0) {
                return i;
            }
            i2 += 7;
        }
        throw new IllegalArgumentException("malformed variant int");
    }

    /**
     * Bit 1 of i3 forces offset 0 in place of i; bit 2 replaces i2 with the array length.
     */
    public static BufferBase createInput(byte[] bArr, int i, int i2, int i3) {
        int i4 = (i3 & 1) != 0 ? 0 : i;
        if ((i3 & 2) != 0) {
            i2 = bArr.length;
        }
        return new ByteArrayBuffer(bArr, i4, i2);
    }

    /**
     * Writes a varint byte count, then UTF-8 bytes. The buffer allows 4 bytes per char: a BMP char
     * takes at most 3, and a surrogate pair takes 4 for its 2 chars. An empty string writes only
     * the count 0.
     */
    public static final void writeString(BufferBase bufferBase, String str) {
        zl.i_2.f(str, "value");
        int i = 0;
        byte[] bArr = new byte[str.length() * 4];
        int length = str.length();
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                // Every char was ASCII, so the byte count equals the char count.
                writeVarInt(bufferBase, str.length());
                bufferBase.putBytesRange(bArr, 0, str.length());
                return;
            }
            char charAt = str.charAt(i2);
            if (charAt < 128) {
                bArr[i2] = (byte) charAt;
                i2++;
            } else {
                // From the first non-ASCII char on, encoding continues in place; earlier chars
                // took one byte each, so output index i3 starts equal to i2.
                int length2 = str.length();
                int i3 = i2;
                loop1: while (true) {
                    if (i2 < length2) {
                        char charAt2 = str.charAt(i2);
                        if (charAt2 < 128) {
                            bArr[i3] = (byte) charAt2;
                            i3++;
                            i2++;
                            while (i2 < length2 && str.charAt(i2) < 128) {
                                bArr[i3] = (byte) str.charAt(i2);
                                i2++;
                                i3++;
                            }
                        } else if (charAt2 < 2048) {
                            // Two bytes below U+0800; '?' here is the mask 0x3F. Example: U+00E9
                            // gives C3 A9.
                            bArr[i3] = (byte) ((charAt2 >> 6) | 192);
                            bArr[i3 + 1] = (byte) ((charAt2 & '?') | 128);
                            i3 += 2;
                            i2++;
                        } else if ('\ud800' <= charAt2 && '\udfff' >= charAt2) {
                            // An unpaired high surrogate, and a lone low surrogate, are each
                            // written as '?' (byte 63) and consume one char.
                            if (charAt2 <= '\udbff') {
                                int i4 = i2 + 1;
                                if (length2 > i4) {
                                    char charAt3 = str.charAt(i4);
                                    if ('\udc00' <= charAt3 && '\udfff' >= charAt3) {
                                        // Combines the pair; the constant is (0xD800 << 10) +
                                        // 0xDC00 - 0x10000. Example: D83D DE00 gives 0x1F600,
                                        // written F0 9F 98 80.
                                        int charAt4 = str.charAt(i4) + (charAt2 << '\n') - 56613888;
                                        int i5 = i3 + 1;
                                        bArr[i3] = (byte) ((charAt4 >> 18) | 240);
                                        int i6 = i5 + 1;
                                        bArr[i5] = (byte) (((charAt4 >> 12) & 63) | 128);
                                        int i7 = i6 + 1;
                                        bArr[i6] = (byte) (((charAt4 >> 6) & 63) | 128);
                                        i3 = i7 + 1;
                                        bArr[i7] = (byte) ((charAt4 & 63) | 128);
                                        i2 += 2;
                                        continue loop1;
                                    }
                                }
                                bArr[i3] = 63;
                                i3++;
                                i2++;
                            } else {
                                bArr[i3] = 63;
                                i3++;
                                i2++;
                            }
                        } else {
                            int i8 = i3 + 1;
                            // Three bytes for the rest of the BMP; '\f' is a shift of 12.
                            bArr[i3] = (byte) ((charAt2 >> '\f') | 224);
                            int i9 = i8 + 1;
                            bArr[i8] = (byte) (((charAt2 >> 6) & 63) | 128);
                            bArr[i9] = (byte) ((charAt2 & '?') | 128);
                            i3 = i9 + 1;
                            i2++;
                        }
                    } else {
                        i = i3;
                        break;
                    }
                }
                // The prefix here is the encoded byte count, which exceeds the char count whenever
                // a multi-byte char was written.
                writeVarInt(bufferBase, i);
                bufferBase.putBytesRange(bArr, 0, i);
                return;
            }
        }
    }

    /**
     * Dispatch is by runtime type. Only the exact boxed classes listed match, so other Number
     * types such as BigInteger reach the final throw. An Object[] with String components takes the
     * string-array writer; other object arrays take the general one.
     */
    public static final void writeValue(BufferBase bufferBase, Object obj) {
        if (obj == null) {
            // Tag 1 is the one readValue maps back to null.
            writeVarInt(bufferBase, 1);
        } else if (obj instanceof String) {
            new ObjectWriter((String) obj).invoke(bufferBase);
        } else if (obj instanceof Integer) {
            new IntWriter(((Number) obj).intValue()).invoke(bufferBase);
        } else if (obj instanceof Boolean) {
            new BooleanWriter(((Boolean) obj).booleanValue()).invoke(bufferBase);
        } else if (obj instanceof Byte) {
            new ByteWriter(((Number) obj).byteValue()).invoke(bufferBase);
        } else if (obj instanceof Short) {
            new ShortWriter(((Number) obj).shortValue()).invoke(bufferBase);
        } else if (obj instanceof Long) {
            new LongWriter(((Number) obj).longValue()).invoke(bufferBase);
        } else if (obj instanceof Float) {
            new FloatWriter(((Number) obj).floatValue()).invoke(bufferBase);
        } else if (obj instanceof Double) {
            new DoubleWriter(((Number) obj).doubleValue()).invoke(bufferBase);
        } else if (obj instanceof Character) {
            new CharWriter(((Character) obj).charValue()).invoke(bufferBase);
        } else if (obj instanceof int[]) {
            new CollectionWriter((int[]) obj).invoke(bufferBase);
        } else if (obj instanceof byte[]) {
            new ArrayWriter((byte[]) obj).invoke(bufferBase);
        } else if (obj instanceof boolean[]) {
            new ArrayWriter((boolean[]) obj).invoke(bufferBase);
        } else if (obj instanceof long[]) {
            new ArrayWriter((long[]) obj).invoke(bufferBase);
        } else if (obj instanceof short[]) {
            new ObjectWriter((short[]) obj).invoke(bufferBase);
        } else if (obj instanceof float[]) {
            new ArrayWriter((float[]) obj).invoke(bufferBase);
        } else if (obj instanceof double[]) {
            new ObjectWriter((double[]) obj).invoke(bufferBase);
        } else if (obj instanceof char[]) {
            new CollectionWriter((char[]) obj).invoke(bufferBase);
        } else if (obj instanceof Object[]) {
            if (zl.i_2.a(obj.getClass().getComponentType(), String.class)) {
                new CollectionWriter((String[]) obj).invoke(bufferBase);
            } else {
                new ArrayWriter((Object[]) obj).invoke(bufferBase);
            }
        } else if (obj instanceof Set) {
            new ObjectWriter((Set) obj).invoke(bufferBase);
        } else if (obj instanceof Map) {
            new CollectionWriter((Map) obj).invoke(bufferBase);
        } else {
            throw new UnsupportedOperationException(android.support.v4.media.b_2.a("Unsupported type: ").append(obj.getClass().getName()).toString());
        }
    }

    /**
     * Emits 7 bits at a time, low first, setting the high bit on all but the last byte. The
     * unsigned shift lets negative values finish, using five bytes. Example: 300 gives 0xAC 0x02.
     */
    public static final void writeVarInt(BufferBase bufferBase, int i) {
        while ((i & (-128)) != 0) {
            bufferBase.putByte((byte) ((i & 127) | 128));
            i >>>= 7;
        }
        bufferBase.putByte((byte) i);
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
