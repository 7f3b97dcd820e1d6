/*
 * Forwards Android lifecycle, surface, touch, sensor, motion, parameter and scene calls one-to-one
 * into Live2DNative, whose library is loaded when the class initializes, and offers static
 * services for file loading, audio playback, event echoing and scene-change completion. Two
 * volatile static paths, the root folder and the background image, are the shared state: SetPath
 * and SetBackgroundPath update one of them and resend both through nativeConfigEngine. LoadFile
 * and playAudio resolve relative paths against the root. A failed load is reported through echo
 * and replaced with placeholder bytes from LoadEmptyFile. Events for listeners and scene results
 * are posted to the main thread through runOnMainThread.
 */
package com.bilibili.live2d;

import android.media.SoundPool;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.live2d.plugin.JsonEventDispatcher;
import app.live2d.plugin.ResolveTrueTask;
import app.live2d.plugin.EventStreamHandler;
import app.live2d.plugin.SoundLoadListener;
import app.live2d.plugin.SoundPoolHolder;
import app.live2d.plugin.ThreadUtilsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JniBridgeJava {

    private static final String LIBRARY_NAME = "Live2D";
    /**
     * Volatile so a write from one thread is seen by the thread that next reads it in
     * nativeDefaultConfig2Engine.
     */
    private static volatile String _bgViewPath = "/Decorations/back_class_normal.png";
    private static volatile String _rootPath = "/storage/emulated/0/Android/data/com.bilibili.comic.intl/files/Live2d";

    static {
        // Runs once at class initialization, so the library is loaded before any of the forwarding
        // methods below can run.
        Live2DNative.loadLibrary(LIBRARY_NAME);
    }

    public static void nativeOnStart() {
        Live2DNative.nativeOnStart();
    }

    public static void nativeOnPause() {
        Live2DNative.nativeOnPause();
    }

    public static void nativeOnStop() {
        Live2DNative.nativeOnStop();
    }

    public static void nativeOnDestroy() {
        Live2DNative.nativeOnDestroy();
    }

    public static void nativeOnSurfaceCreated() {
        Live2DNative.nativeOnSurfaceCreated();
    }

    public static void nativeOnSurfaceChanged(int width, int height) {
        Live2DNative.nativeOnSurfaceChanged(width, height);
    }

    public static void nativeOnDrawFrame() {
        Live2DNative.nativeOnDrawFrame();
    }

    public static void nativeOnTouchesBegan(float x, float y) {
        Live2DNative.nativeOnTouchesBegan(x, y);
    }

    public static void nativeOnTouchesMoved(float x, float y) {
        Live2DNative.nativeOnTouchesMoved(x, y);
    }

    public static void nativeOnTouchesEnded(float x, float y) {
        Live2DNative.nativeOnTouchesEnded(x, y);
    }

    public static void nativeOnSensorChanged(float x, float y, float z) {
        Live2DNative.nativeOnSensorChanged(x, y, z);
    }

    public static void nativeOnStopAllMotions() {
        Live2DNative.nativeOnStopAllMotions();
    }

    public static void nativeOnTestAction() {
        Live2DNative.nativeOnTestAction();
    }

    public static void nativeConfigEngine(String rootPath, String bgPath) {
        Live2DNative.nativeConfigEngine(rootPath, bgPath);
    }

    public static void nativeOnChangeBackground(String path) {
        Live2DNative.nativeOnChangeBackground(path);
    }

    public static void nativeOnStartIdleMotions() {
        Live2DNative.nativeOnStartIdleMotions();
    }


    public static boolean nativeIsAllMotionFinished() {
        return Live2DNative.nativeIsAllMotionFinished();
    }

    public static void nativeOnStartMotionByName(String motionGroupName) {
        Live2DNative.nativeOnStartMotionByName(motionGroupName);
    }

    public static void nativeOnSetParam(int paramId, String paramName, float value) {
        Live2DNative.nativeOnSetParam(paramId, paramName, value);
    }

    public static void nativeOnChangeScene(int changeSceneRequestCode, String path, String bgPath, Map<String, String> config, int changeSceneAnim) {
        Live2DNative.nativeOnChangeScene(changeSceneRequestCode, path, bgPath, config, changeSceneAnim);
    }


    public static void envInitCompleted() {
    }

    // Forwards a message to the registered listeners as a JSON object
    public static void echo(String action, String message, String extra) throws JSONException {
        Log.d("JniBridgeJava", "echo action:" + action + ", msg:" + message + ", extra:" + extra);
        // Nothing is built or posted when the message is empty or no listener is registered.
        if (message.length() != 0 && !EventStreamHandler.Companion.getListeners().isEmpty()) {
            JSONObject object = new JSONObject();
            // The action becomes the key, so echo("javaReportError", "x", "") yields
            // {"javaReportError":"x"}.
            object.put(action, message);
            if (extra.length() > 0) {
                object.put("extra", extra);
            }
            // Dispatch is posted to the main thread, so echo returns before listeners see the
            // event.
            ThreadUtilsKt.runOnMainThread(new JsonEventDispatcher(object));
        }
    }


    public static void globalMotionConfig(HashMap<String, String> map) {
    }

    public static void SetPath(String path) {
        Log.d("JniBridgeJava", "set root path " + path);
        // An empty string is ignored, leaving the stored root and the engine configuration
        // unchanged.
        if (path != null && path.isEmpty()) {
            return;
        }
        _rootPath = path;
        // Both current paths are sent together, so changing the root resends the existing
        // background path too.
        nativeDefaultConfig2Engine();
    }

    public static void SetBackgroundPath(String path) {
        Log.d("JniBridgeJava", "set background path " + path);
        if (path != null && path.isEmpty()) {
            return;
        }
        _bgViewPath = path;
        nativeDefaultConfig2Engine();
    }

    /**
     * Passes the two stored paths to the engine in root-then-background order.
     */
    public static void nativeDefaultConfig2Engine() {
        nativeConfigEngine(_rootPath, _bgViewPath);
    }

    @NonNull
    private static byte[] LoadEmptyFile(String filePath) {
        byte[] emptyFileData = new byte[0];
        Log.d("JniBridgeJava", "LoadEmptyFile ");
        if (filePath == null || filePath.isEmpty()) {
            return emptyFileData;
        }
        // Only the suffix is checked, with no dot required, so "a.png" matches; json, moc3 and all
        // other endings fall through to the zero-length array.
        if (filePath.endsWith("png")) {
            // 透明 1*1
            emptyFileData = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, -60, -119, 0, 0, 0, 9, 112, 72, 89, 115, 0, 0, 46, 35, 0, 0, 46, 35, 1, 120, -91, 63, 118, 0, 0, 0, 13, 73, 68, 65, 84, 8, -103, 99, 96, 96, 96, 96, 0, 0, 0, 5, 0, 1, -121, -95, 78, -44, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        }else if (filePath.endsWith("json")) {
        }  else if (filePath.endsWith("moc3")) {
        }
        return emptyFileData;
    }

    public static HashMap<String, String> loadGlobalMotionConfig(){
        return new HashMap<>();
    }

    public static void playAudio(String sourceFilePath){
        Log.d("JniBridgeJava", "play audio file from "+ sourceFilePath);
        // A separator is inserted here, so root "/r" and "s.mp3" give "/r/s.mp3".
        String source = _rootPath +File.separator+sourceFilePath;
        try {
            SoundPool soundPool = SoundPoolHolder.INSTANCE.getInstance();
            // Loads with priority 1; any exception from the pool is printed and not rethrown.
            soundPool.load(source, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundPool));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onChangeSceneCompleted(int changeSceneRequestCode){
        Log.d("JniBridgeJava", "onChangeSceneCompleted " +
                "  requestCode:" + changeSceneRequestCode);
        // Posts a ResolveTrueTask carrying the request code to the main thread instead of running
        // it on the calling thread.
        ThreadUtilsKt.runOnMainThread(new ResolveTrueTask(changeSceneRequestCode));
    }

    public static byte[] LoadFile(String filePath) throws JSONException {
        // No separator is inserted here, unlike in playAudio, so root "/r" and "/model.json" give
        // "/r/model.json".
        String absFilePath = _rootPath + filePath;
        Log.d("JniBridgeJava", "jni load file:" + absFilePath + "  filePath:"+filePath);
        byte[] fileData = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(absFilePath);
            // The buffer is sized from available() and filled by a single read call.
            int len = inputStream.available();
            fileData = new byte[len];
            inputStream.read(fileData, 0, len);
        } catch (IOException e) {
            Log.d("JniBridgeJava", "jni load file error " + e.getMessage());
            e.printStackTrace();
            // echo can throw JSONException, which leaves this method through its throws clause
            // before the fallback runs.
            echo("javaReportError", "jni load file error filePath:" + absFilePath + "\r\nerror:" + e.getMessage(), "");
            // The caller receives placeholder bytes, the 1x1 image for png paths and an empty
            // array otherwise, instead of null.
            fileData = LoadEmptyFile(filePath);
        } finally {
            // The stream is closed on both paths, and a close failure is only printed.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileData;
    }
}
