package com.bilibili.live2d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native Live2D library (libLive2D.so), which can't be had. JniBridgeJava's
 * native methods hand on to these methods and its class-load library load comes here, so nothing
 * is loaded. No drawing: each method keeps the state the Java side sets (paths, size, motions,
 * touches, params) and calls back into JniBridgeJava where the native engine would. A started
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

    public static void nativeOnChangeScene(int changeSceneRequestCode, String path, String bgPath,
            Map<String, String> config, int changeSceneAnim) {
        lastScenePath = path;
        if (bgPath != null) {
            backgroundPath = bgPath;
        }
        JniBridgeJava.onChangeSceneCompleted(changeSceneRequestCode);
    }
}
