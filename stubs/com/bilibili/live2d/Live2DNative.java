package com.bilibili.live2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native Live2D library (libLive2D.so), which can't be had. JniBridgeJava's
 * native methods hand on to these methods and its class-load library load comes here, so nothing
 * is loaded. No drawing: each method keeps the state the Java side sets (paths, size, motions,
 * touches, params) and calls back into JniBridgeJava where the native engine would: a scene
 * change reads the layer's model file and its textures through JniBridgeJava.LoadFile (which
 * reports a missing file on the event channel) and then tells the change is done. A started
 * motion runs until the next drawn frame.
 */
public final class Live2DNative {
    public static String loadedLibrary;
    public static String rootPath;
    public static String backgroundPath;
    public static int width;
    public static int height;
    public static boolean started;
    public static boolean paused;
    public static boolean surfaceCreated;
    public static int framesDrawn;
    public static String lastScenePath;
    /** Model name shown on each layer (0 behind the role, 1 the role, 2 the foreground), when it loaded. */
    public static final Map<Integer, String> scenes = new HashMap<>();
    /** Texture files read for the shown models, as given to LoadFile. */
    public static final List<String> textures = new ArrayList<>();
    public static final Set<String> runningMotions = new HashSet<>();
    /** Touches as "began|moved|ended x,y" in arrival order. */
    public static final List<String> touches = new ArrayList<>();
    public static final List<String> params = new ArrayList<>();

    private Live2DNative() {
    }

    public static void loadLibrary(String name) {
        loadedLibrary = name;
    }

    public static void nativeOnStart() {
        started = true;
        paused = false;
    }

    public static void nativeOnPause() {
        paused = true;
    }

    public static void nativeOnStop() {
        started = false;
    }

    public static void nativeOnDestroy() {
        started = false;
        surfaceCreated = false;
        runningMotions.clear();
        scenes.clear();
        textures.clear();
    }

    public static void nativeOnSurfaceCreated() {
        surfaceCreated = true;
        JniBridgeJava.envInitCompleted();
    }

    public static void nativeOnSurfaceChanged(int w, int h) {
        width = w;
        height = h;
    }

    public static void nativeOnDrawFrame() {
        framesDrawn++;
        runningMotions.clear();
    }

    public static void nativeOnTouchesBegan(float x, float y) {
        touches.add("began " + x + "," + y);
    }

    public static void nativeOnTouchesMoved(float x, float y) {
        touches.add("moved " + x + "," + y);
    }

    public static void nativeOnTouchesEnded(float x, float y) {
        touches.add("ended " + x + "," + y);
    }

    public static void nativeOnSensorChanged(float x, float y, float z) {
    }

    public static void nativeOnStopAllMotions() {
        runningMotions.clear();
    }

    public static void nativeOnTestAction() {
    }

    public static void nativeConfigEngine(String root, String bg) {
        rootPath = root;
        backgroundPath = bg;
    }

    public static void nativeOnChangeBackground(String path) {
        backgroundPath = path;
    }

    public static void nativeOnStartIdleMotions() {
        runningMotions.add("Idle");
    }

    public static boolean nativeIsAllMotionFinished() {
        return runningMotions.isEmpty();
    }

    public static void nativeOnStartMotionByName(String motionGroupName) {
        runningMotions.add(motionGroupName);
    }

    public static void nativeOnSetParam(int paramId, String paramName, float value) {
        params.add(paramId + " " + paramName + "=" + value);
    }

    /** JniBridgeHandler passes the layer, the model's folder and name, the scale config and the request code. */
    public static void nativeOnChangeScene(int level, String folder, String name,
            Map<String, String> config, int requestCode) {
        lastScenePath = folder;
        scenes.remove(level);
        if (name != null && !name.isEmpty()) {
            String modelDir = folder + "/" + name + "/";
            byte[] model = load(modelDir + name + ".model3.json");
            if (model.length > 0) {
                scenes.put(level, name);
                try {
                    JSONObject refs = new JSONObject(new String(model, "UTF-8")).optJSONObject("FileReferences");
                    JSONArray list = refs == null ? null : refs.optJSONArray("Textures");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        load(modelDir + list.getString(i));
                        textures.add(modelDir + list.getString(i));
                    }
                } catch (JSONException | java.io.UnsupportedEncodingException e) {
                    scenes.remove(level);
                }
            }
        }
        JniBridgeJava.onChangeSceneCompleted(requestCode);
    }

    private static byte[] load(String path) {
        try {
            return JniBridgeJava.LoadFile(path);
        } catch (JSONException e) {
            return new byte[0];
        }
    }
}
