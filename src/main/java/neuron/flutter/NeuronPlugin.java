/*
 * Exposes event tracking to Flutter over a method channel registered when the plugin attaches to
 * an engine. Each call is rejected unless NeuronManager.getInstance returns non-null without
 * throwing; only the "track" method is served, and it needs type and id arguments. The type
 * selects which NeuronTracker logger receives the id and the optional ext map, and pv calls also
 * carry referral, load type, duration and start and end times.
 */
package neuron.flutter;

import androidx.annotation.NonNull;

import analytics.NeuronTracker;

import app.codec2.NeuronManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NeuronPlugin implements FlutterPlugin {

    public static class NeuronMethodHandler implements MethodChannel.MethodCallHandler {
        @Override public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result completer) {
            boolean isInit = false;
            try {
                // Any Throwable from getInstance is treated the same as a null result, so the call
                // is answered with the not-initialized error.
                if(NeuronManager.getInstance() != null) {
                    isInit = true;
                }
            } catch (Throwable ignored) {
            }
            if (!isInit) {
                completer.error("InInitializerError", "neuron is not initialized.", "");
                return;
            }
            if ("track".equals(methodCall.method)) {
                String type = methodCall.argument("type");
                String id = methodCall.argument("id");
                if (type != null && id != null) {
                    Object immediatelyArg = methodCall.argument("immediately");
                    // A missing immediately flag defaults to false and a missing ext to an empty
                    // map; a value of another type fails the cast and throws out of the handler.
                    boolean immediately = (Boolean) (immediatelyArg != null ? immediatelyArg : Boolean.FALSE);
                    Object extArg = methodCall.argument("ext");
                    Map<String, String> attrs = (Map<String, String>) (extArg != null ? extArg : new HashMap<String, String>());
                    switch (type){
                        case "pv": {
                            String referral = methodCall.argument("referral");
                            // An absent loadType or duration becomes 0 and an absent start or end
                            // becomes the current time in milliseconds; these casts require the
                            // channel to deliver Integer and Long values.
                            int loadStatus = methodCall.argument("loadType") == null ? 0 : (Integer) methodCall.argument("loadType");
                            int expHour = methodCall.argument("duration") == null ? 0 : (Integer) methodCall.argument("duration");
                            long startTime = methodCall.argument("start") == null ? System.currentTimeMillis() : (Long) methodCall.argument("start");
                            long endTime = methodCall.argument("end") == null ? System.currentTimeMillis() : (Long) methodCall.argument("end");
                            NeuronTracker.logTimedEvent(immediately, id, referral == null ? "" : referral, loadStatus, expHour, attrs, startTime, endTime);
                            break;
                        }
                        case "show":
                            NeuronTracker.logContentEvent(immediately, id, attrs);
                            break;
                        case "click":
                            NeuronTracker.logSimpleEvent(immediately, id, attrs);
                            break;
                        // sys and player ignore the immediately argument, always pass true and use
                        // the fixed codes 4 and 9.
                        case "sys":
                            NeuronTracker.logEventWithDefaults(true, 4, id, attrs);
                            break;
                        case "player":
                            NeuronTracker.logEventWithDefaults(true, 9, id, attrs);
                            break;
                    }
                    // Reached for every type, including ones matching no case, so the caller gets
                    // true even when nothing was logged.
                    completer.success(Boolean.TRUE);
                } else {
                    completer.error("NullException", "type or id should not be null", methodCall.arguments);
                }
            } else {
                completer.notImplemented();
            }
        }
    }

    @Override public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The Flutter side must open a channel with this exact name for its calls to reach
        // NeuronMethodHandler.
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "c.b.f/p/neuron");
        channel.setMethodCallHandler(new NeuronMethodHandler());
    }

    @Override public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }
}
