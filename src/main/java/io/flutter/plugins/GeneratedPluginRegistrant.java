package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's stand-alone Flutter plugins, registered on each engine that is made.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new logfile.plugin.LogFilePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin LogFilePlugin, logfile.plugin.LogFilePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new featureflag.FeatureFlagPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin FeatureFlagPlugin, featureflag.FeatureFlagPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new httpclient.HttpClientPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin HttpClientPlugin, httpclient.HttpClientPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new neuron.flutter.NeuronPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin NeuronPlugin, neuron.flutter.NeuronPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.jigsaw.JigsawPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin JigsawPlugin, app.jigsaw.JigsawPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.live2d.plugin.Live2dPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin Live2dPlugin, app.live2d.plugin.Live2dPlugin", e);
        }
    }
}
