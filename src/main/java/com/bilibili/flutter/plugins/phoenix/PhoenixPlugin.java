/*
 * Flutter plugin that links a JSON method channel router to the host activity, so Flutter can
 * open, close and track native pages. Engine attachment creates the router and a lifecycle
 * listener once, then installs nativePageDelegate as the router's handler. Activity attachment
 * stores the binding that every delegate action needs and registers a result listener. Request
 * codes of pages opened from Flutter are stacked per activity and tagged into the activity request
 * code. They are reported back to Flutter as 'popped' when a result arrives, or when the activity
 * is destroyed with pages still outstanding.
 */
package com.bilibili.flutter.plugins.phoenix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoenixPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Sends 'popped' with {"requestCode": n} to Flutter without waiting for a reply; a null code
     * is logged and then dropped.
     */
    public static void notifyPopped(PhoenixPlugin plugin, Integer requestCode) {
        Objects.requireNonNull(plugin);
        Log.d("PhoenixFlutterPlugin", "onPoped page: " + requestCode);
        if (requestCode == null) {
            return;
        }
        try {
            JSONObject call = new JSONObject().put("requestCode", requestCode);
            plugin.router.channel.invokeMethod("popped", call, null);
        } catch (JSONException ignore) {
        }
    }

    public ActivityPluginBinding activityBinding;

    public PhoenixLifecycle engineObserver;

    public PhoenixRouter router;

    /**
     * Outstanding Flutter request codes per activity, keyed by the activity's hashCode. Each
     * LinkedList acts as a stack, with push adding at the head.
     */
    public SparseArray<LinkedList<Integer>> pageRequestCodes = new SparseArray<>(4);

    public NativePageHandler nativePageDelegate = new NativePageHandler() {
        @Override
        public boolean handleDidPop(MethodCall call) {
            ActivityPluginBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin",
                        "Try didPop " + call.argument("name") + ", but router has not attach to activity yet.");
                return false;
            }
            // Once a binding exists, this reports true whatever didPop returns; handleDidPush
            // below behaves the same way.
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) binding.getActivity();
            router.didPop(call);
            return true;
        }

        @Override
        public boolean handleDidPush(MethodCall call) {
            ActivityPluginBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin",
                        "Try didPush " + call.argument("name") + ", but router has not attach to activity yet.");
                return false;
            }
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) binding.getActivity();
            router.didPush(call);
            return true;
        }

        @Override
        public boolean handleOpenPage(String name, Map<String, Object> arguments, int requestCode) {
            ActivityPluginBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin", "Try open native page '" + name + "', but "
                        + "router has not attach to activity yet.");
                return false;
            }
            Activity activity = binding.getActivity();
            if (!(activity instanceof NativePageHandler.Delegate)) {
                Log.w("PhoenixFlutterPlugin", "The " + activity + "doesn't implements NativePageHandler.Delegate !");
                return false;
            }
            Log.d("PhoenixFlutterPlugin", "opening page: " + name + " ," + requestCode);
            int activityHashCode = activity.hashCode();
            // The list is created for the first page an activity opens. The caller's code is
            // recorded before the page starts, so a later result or destroy can report it.
            LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
            if (requestCodes == null) {
                requestCodes = new LinkedList<>();
                pageRequestCodes.put(activityHashCode, requestCodes);
            }
            requestCodes.push(requestCode);

            // Page requests are tagged with 0xF000 so their results can be recognised later
            int result = 0xF000 | (requestCode & 0xFFF);
            // Only the low 12 bits survive. Example: requestCode 5 becomes 0xF005 (61445), and
            // onActivityResult strips the tag to recover 5.
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) activity;
            router.openPage(name, arguments, result);
            return true;
        }

        @Override
        public boolean handleClosePage(Object result) {
            ActivityPluginBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin", "Try close native page, but router has "
                        + "no idea how to do it.");
                return false;
            }
            Activity activity = binding.getActivity();
            if (!(activity instanceof NativePageHandler.Delegate)) {
                Log.w("PhoenixFlutterPlugin", "The " + activity
                        + "doesn't implements NativePageHandler.Delegate !");
                return false;
            }
            // Only a JSONObject result goes back to the opener, as text under 'key_result' with
            // RESULT_OK. Any other result closes the page without setting one.
            if (result instanceof JSONObject) {
                Intent data = new Intent();
                data.putExtra("key_result", ((JSONObject) result).toString());
                activity.setResult(Activity.RESULT_OK, data);
            }
            activity.finish();
            return true;
        }
    };

    public PluginRegistry.ActivityResultListener activityResultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (router == null) {
                return false;
            }

            // Codes without all four tag bits belong to other callers; returning false leaves them
            // to other listeners.
            if ((requestCode & 0xF000) != 0xF000) {
                return false;
            }
            // pageRequestCode is boxed, so remove below deletes that value from the list, not the
            // element at that index.
            Integer pageRequestCode = requestCode & 0xFFF;
            int activityHashCode = activityBinding.getActivity().hashCode();
            LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
            if (requestCodes != null) {
                requestCodes.remove(pageRequestCode);
            }

            // Flutter is told the page popped whether or not the code was still recorded.
            notifyPopped(PhoenixPlugin.this, pageRequestCode);
            return true;
        }
    };

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The router and lifecycle listener are built only on the first engine attachment and
        // reused afterwards. The handler is reinstalled on every attachment.
        if (router == null) {
            router = new PhoenixRouter(
                new MethodChannel(binding.getBinaryMessenger(), "c.b/plugins/phoenix/router", JSONMethodCodec.INSTANCE));
        }
        if (engineObserver == null) {
            engineObserver = new PhoenixLifecycle(binding.getBinaryMessenger());
            binding.getFlutterEngine().addEngineLifecycleListener(engineObserver);
        }
        router.handler = nativePageDelegate;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        this.activityBinding = binding;
        binding.addActivityResultListener(activityResultListener);

        final Activity activity = binding.getActivity();
        FlutterLifecycleAdapter.getActivityLifecycle(binding).addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                // Every code still stacked for this activity is reported as popped, most recently
                // opened first. The entry and this observer are then removed, so nothing is
                // reported twice.
                int activityHashCode = activity.hashCode();
                LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
                if (requestCodes != null) {
                    while (!requestCodes.isEmpty()) {
                        notifyPopped(PhoenixPlugin.this, requestCodes.pop());
                    }
                    pageRequestCodes.remove(activityHashCode);
                }
                owner.getLifecycle().removeObserver(this);
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // After a configuration change, the new binding replaces the old one and the result
        // listener is registered on it. The matching detach callback does nothing.
        activityBinding = binding;
        binding.addActivityResultListener(activityResultListener);
    }

    @Override
    public void onDetachedFromActivity() {
        // With the binding cleared, every delegate call logs a warning and returns false until an
        // activity attaches again.
        activityBinding.removeActivityResultListener(activityResultListener);
        activityBinding = null;

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is cleared only if it is still this plugin's delegate, so a handler
        // installed by other code stays in place.
        if (router.handler == nativePageDelegate) {
            router.handler = null;
        }
        if (engineObserver != null) {
            binding.getFlutterEngine().removeEngineLifecycleListener(engineObserver);
        }
    }
}
