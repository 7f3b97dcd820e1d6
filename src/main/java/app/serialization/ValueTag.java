package app.serialization;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.mapbuffer.BufferBase;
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
import bytes.ByteArrayBuffer;
import kotlin.jvm.internal.Intrinsics;

/**
 * The tagged value encoding of the key-value store: varints, strings, and values by tag.
 */
public final class ValueTag {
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
        bufferBase.getBytes(bArr);
        return bArr;
    }

    public static final String readString(BufferBase bufferBase) {
        return new String(readBytes(bufferBase), StandardCharsets.UTF_8);
    }

    /**
     * Tags: 1 null, 16 int, 17 int[], 18 boolean, 19 boolean[], 20 long, 21 long[], 22 float, 23
     * float[], 24 byte, 25 byte[], 26 short, 27 short[], 28 double, 29 double[], 30 char, 31 char[],
     * 32 String, 33 String[], 64 Object[], 65 Set, 66 Map. Any other tag throws. Containers
     * recurse, so nesting depth is bounded by the call stack.
     */
    public static final Object readValue(BufferBase bufferBase) {
        int readVarInt = readVarInt(bufferBase);
        if (readVarInt == 1) {
            return null;
        }
        if (readVarInt == 32) {
            return new String(readBytes(bufferBase), StandardCharsets.UTF_8);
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
                    strArr[i] = new String(readBytes(bufferBase), StandardCharsets.UTF_8);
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
                            return Boolean.valueOf(bufferBase.readByte() != 0);
                        case 19:
                            int booleanCount = readVarInt(bufferBase);
                            if (booleanCount < 0) {
                                throw new IllegalArgumentException("Failed requirement.".toString());
                            }
                            boolean[] zArr = new boolean[booleanCount];
                            for (int i = 0; i < booleanCount; i++) {
                                zArr[i] = bufferBase.readByte() != 0;
                            }
                            return zArr;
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
                                    return Double.valueOf(bufferBase.getDouble());
                                case 29:
                                    int readVarInt7 = readVarInt(bufferBase);
                                    boolean z6 = readVarInt7 >= 0;
                                    if (!z6) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    double[] dArr = new double[readVarInt7];
                                    for (int i6 = 0; i6 < readVarInt7; i6++) {
                                        dArr[i6] = bufferBase.getDouble();
                                    }
                                    return dArr;
                                case 30:
                                    // The char is carried as 16 bits and rebuilt by casting the
                                    // short read back.
                                    return Character.valueOf((char) bufferBase.readShort());
                                case 31:
                                    int charCount = readVarInt(bufferBase);
                                    if (charCount < 0) {
                                        throw new IllegalArgumentException("Failed requirement.".toString());
                                    }
                                    char[] cArr = new char[charCount];
                                    for (int i = 0; i < charCount; i++) {
                                        cArr[i] = (char) bufferBase.readShort();
                                    }
                                    return cArr;
                                default:
                                    throw new IllegalArgumentException("Unsupported tag: " + readVarInt);
                            }
                    }
                }
                int readVarInt8 = readVarInt(bufferBase);
                boolean z7 = readVarInt8 >= 0;
                if (!z7) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                Map<Object, Object> parameterMap = new LinkedHashMap<>(readVarInt8);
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
            Set<Object> parameterList = new LinkedHashSet<>(readVarInt9);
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
        Intrinsics.checkNotNullParameter(str, "value");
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
            if (Intrinsics.areEqual(obj.getClass().getComponentType(), String.class)) {
                new CollectionWriter((String[]) obj).invoke(bufferBase);
            } else {
                new ArrayWriter((Object[]) obj).invoke(bufferBase);
            }
        } else if (obj instanceof Set) {
            new ObjectWriter((Set) obj).invoke(bufferBase);
        } else if (obj instanceof Map) {
            new CollectionWriter((Map) obj).invoke(bufferBase);
        } else {
            throw new UnsupportedOperationException(new StringBuilder("Unsupported type: ").append(obj.getClass().getName()).toString());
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

}
