/*
 * Holds one value whose type is fixed by kind. Each constructor sets kind and a matching value,
 * for example 2 for a Context, 6 for an ArrayList and 9 for a name. The other methods cast value
 * to the type they need, so each works only on a holder of the matching kind and otherwise throws
 * ClassCastException. The list methods need the ArrayList made only by the capacity constructor,
 * isEmpty2 needs a Stack, parseSettings needs kind 3 and b needs kind 2. b reads an overrides file
 * into per-section maps of URL-decoded keys and values.
 */
package app.webdialog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.util.SparseArray;

import app.util.ConstructorMarker;

import app.live2d.plugin.e0_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import xf.a5_2;
import xf.c4_2;
import xf.l4_2;
import xf.u4_2;
import xf.w4_2;
import xf.x4_2;
import xf.z4_2;

/**
 * 按 kind 区分用途的持有类，value 的实际类型随 kind 而定。
 */
public class TaggedValue implements a5_2 {
    public final int kind;//决定 value 的实际类型

    public Object value;


    public TaggedValue(Context context) {
        this.kind = 2;
        this.value = context;
    }

    public TaggedValue(e0_2 binding) {
        this.kind = 3;
        this.value = binding;
    }

    public TaggedValue(Field valueAccess) {
        this.kind = 4;
        this.value = valueAccess;
    }


    public TaggedValue(String name) {
        this.kind = 9;
        this.value = name;
    }

    public TaggedValue(int capacity) {
        this.kind = 6;
        this.value = new ArrayList(capacity);
    }


    @Override
    public String toString() {
        if (this.kind != 9) {
            return super.toString();
        }
        // Example: the name "foo" prints as "<foo>".
        return StringBuilderUtil.newCharBuilder('<').append((String) this.value).append('>').toString();
    }



    /**
     * Appends every element of token to the list, and a null token adds nothing. Collection is
     * tested before Iterable so that collections go through addAll.
     */
    public void addSpread(Object token) {
        if (token != null) {
            if (token instanceof Object[]) {
                Object[] array = (Object[]) token;
                if (array.length > 0) {
                    ((ArrayList) this.value).ensureCapacity(((ArrayList) this.value).size() + array.length);
                    Collections.addAll((ArrayList) this.value, array);
                }
            } else if (token instanceof Collection) {
                ((ArrayList) this.value).addAll((Collection) token);
            } else if (token instanceof Iterable) {
                // Reached only by Iterables that are not Collections.
                for (Object obj : (Iterable) token) {
                    ((ArrayList) this.value).add(obj);
                }
            } else if (token instanceof Iterator) {
                // The iterator is used up here and cannot be reused.
                Iterator it = (Iterator) token;
                while (it.hasNext()) {
                    ((ArrayList) this.value).add(it.next());
                }
            } else {
                // Maps, primitive arrays such as int[] and plain objects all end here.
                throw new UnsupportedOperationException("Don't know how to spread " + token.getClass());
            }
        }
    }


    public boolean isEmpty2() {
        // Works only on the Stack that the (kind, marker) constructor makes for kinds other than 1
        // and 5.
        return ((Stack) this.value).isEmpty();
    }


    public int size2() {
        return ((ArrayList) this.value).size();
    }

    public TaggedValue(int kind, ConstructorMarker marker) {
        this.kind = kind;
        // Example: kind 1 gives a SparseArray, 5 a HashMap, and any other value, such as 8, a
        // Stack.
        if (kind != 1) {
            if (kind != 5) {
                this.value = new Stack();
            } else {
                this.value = new HashMap();
            }
        } else {
            this.value = new SparseArray();
        }
    }


    public ii.e_2 parseSettings(JSONObject model) throws JSONException {
        // Throws JSONException when settings_version is missing or not an int. Version 3 goes to a
        // new e0_2(4) and any other version to a new v.e_2(3); both take the stored value as an
        // e0_2, so kind must be 3.
        return model.getInt("settings_version") != 3 ? new v.e_2(3).a((e0_2) this.value, model) : new e0_2(4).a((e0_2) this.value, model);
    }

    public TaggedValue(nm.g_2 output) {
        this.kind = 7;
        this.value = output;
    }



    public void add2(Object o) {
        ((ArrayList) this.value).add(o);
    }

    // 仅在 eng/userdebug 且为 dev-keys/test-keys 的系统上读取 phenotype_hermetic/overrides.txt 中的覆盖配置
    @Override
    public Object b() {
        Context context = (Context) this.value;
        Object unused = u4_2.f;
        String buildType = Build.TYPE;
        String buildTags = Build.TAGS;
        x4_2 result;
        if (!buildType.equals("eng") && !buildType.equals("userdebug") || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
            result = w4_2.t;
        } else {
            // When c4_2.a() holds, a context not yet on device-protected storage is switched to
            // it, so getDir below points into that storage.
            if (c4_2.a() && !context.isDeviceProtectedStorage()) {
                context = context.createDeviceProtectedStorageContext();
            }
            // The returned policy is the one from before both relaxations, so restoring it in
            // finally also undoes the disk-write permission.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
            try {
                StrictMode.allowThreadDiskWrites();
                x4_2 overrides = w4_2.t;
                File file = null;
                try {
                    // A RuntimeException from getDir is logged and leaves file null, so the
                    // default w4_2.t is kept.
                    file = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                } catch (RuntimeException e) {
                    Log.e("HermeticFileOverrides", "no data dir", e);
                }
                if (file != null && file.exists()) {
                    overrides = new z4_2<>(file);
                }
                if (overrides.b()) {
                    File overridesFile = (File) overrides.a();
                    l4_2 parsed;
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(overridesFile)));
                        try {
                            HashMap sections = new HashMap();
                            HashMap decodedValues = new HashMap();
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) {
                                    break;
                                }
                                // A limit of 3 keeps spaces inside the value. Example: "flags
                                // my%20key a%20b c" gives section "flags", key "my key" and value
                                // "a b c".
                                String[] split = readLine.split(" ", 3);
                                // Lines with fewer than three parts, empty lines included, are
                                // logged and skipped.
                                if (split.length != 3) {
                                    Log.e("HermeticFileOverrides", readLine.length() != 0 ? "Invalid: ".concat(readLine) : new String("Invalid: "));
                                } else {
                                    String section = new String(split[0]);
                                    String key = Uri.decode(new String(split[1]));
                                    // Equal raw values are decoded only once; a lookup by split[2]
                                    // finds the entry stored under the equal rawValue copy.
                                    String decodedValue = (String) decodedValues.get(split[2]);
                                    if (decodedValue == null) {
                                        String rawValue = new String(split[2]);
                                        decodedValue = Uri.decode(rawValue);
                                        // Caches only decoded values shorter than 1024 chars, or
                                        // ones where Uri.decode returned the very same String
                                        // object.
                                        if (decodedValue.length() < 1024 || decodedValue == rawValue) {
                                            decodedValues.put(rawValue, decodedValue);
                                        }
                                    }
                                    // A section's map is created on its first line, and a key
                                    // repeated within a section keeps the value from its last
                                    // line.
                                    if (!sections.containsKey(section)) {
                                        sections.put(section, new HashMap());
                                    }
                                    ((Map) sections.get(section)).put(key, decodedValue);
                                }
                            }
                            String fileName = String.valueOf(overridesFile.toString());
                            Log.i("HermeticFileOverrides", fileName.length() != 0 ? "Parsed ".concat(fileName) : new String("Parsed "));
                            parsed = new l4_2(sections);
                        } catch (Throwable th) {
                            // On any failure while reading, the reader is closed quietly and the
                            // original throwable is rethrown.
                            try {
                                bufferedReader.close();
                            } catch (Throwable th2) {
                            }
                            throw th;
                        }
                        bufferedReader.close();
                    } catch (IOException e2) {
                        // IO errors from opening, reading or closing leave the method unchecked,
                        // after the finally has restored the thread policy.
                        throw new RuntimeException(e2);
                    }
                    result = new z4_2<>(parsed);
                } else {
                    result = w4_2.t;
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        }
        return result;
    }
}
