package com.bilibili.flutter.plugins.phoenix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import app.channel.ActivityResultListener;
import app.channel.ChannelCall;
import app.channel.JsonCallCodec;
import app.channel.ResultCallback;
import app.plugin.EnginePlugin;
import app.plugin.activity.ActivityAwarePlugin;
import app.plugin.activity.ActivityBinding;
import app.registry.PluginRegistry;

import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the Flutter router channel to the host activity. It keeps the request codes of native
 * pages it opened, so Dart can be told when each one closes.
 */
public final class PhoenixPlugin implements EnginePlugin, ActivityAwarePlugin {
    /**
     * Sends "popped" with the requestCode to Dart. A null code sends nothing, and a JSON failure
     * is dropped.
     */
    public static void notifyPopped(PhoenixPlugin plugin, Integer requestCode) {
        Objects.requireNonNull(plugin);
        Log.d("PhoenixFlutterPlugin", "onPoped page: " + requestCode);
        if (requestCode == null) {
            return;
        }
        try {
            JSONObject call = new JSONObject().put("requestCode", requestCode);
            plugin.router.channel.invoke("popped", call, null);
        } catch (JSONException ignore) {
        }
    }

    public ActivityBinding activityBinding;

    public PhoenixLifecycle engineObserver;

    public PhoenixRouter router;

    /**
     * Keyed by activity hashCode. Each list is a stack of request codes for pages opened from that
     * activity, newest at the head.
     */
    public SparseArray<LinkedList<Integer>> pageRequestCodes = new SparseArray<>(4);

    public NativePageHandler nativePageDelegate = new NativePageHandler() {
        @Override
        public boolean handleDidPop(ChannelCall call) {
            ActivityBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin",
                        "Try didPop " + call.argument("name") + ", but router has not attach to activity yet.");
                return false;
            }
            // The host activity must implement NativePageHandler.Delegate; otherwise the cast
            // throws, and the method handler reports that as an error.
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) (
                    (PluginRegistry.ActivityBindingImpl) binding).activity;
            router.didPop(call);
            return true;
        }

        @Override
        public boolean handleDidPush(ChannelCall call) {
            ActivityBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin",
                        "Try didPush " + call.argument("name") + ", but router has not attach to activity yet.");
                return false;
            }
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) (
                    (PluginRegistry.ActivityBindingImpl) binding).activity;
            router.didPush(call);
            return true;
        }

        @Override
        public boolean handleOpenPage(String name, Map<String, Object> arguments, int requestCode) {
            ActivityBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin", "Try open native page '" + name + "', but "
                        + "router has not attach to activity yet.");
                return false;
            }
            Activity activity = ((PluginRegistry.ActivityBindingImpl) binding).activity;
            if (!(activity instanceof NativePageHandler.Delegate)) {
                Log.w("PhoenixFlutterPlugin", "The " + activity + "doesn't implements NativePageHandler.Delegate !");
                return false;
            }
            Log.d("PhoenixFlutterPlugin", "opening page: " + name + " ," + requestCode);
            int activityHashCode = activity.hashCode();
            LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
            if (requestCodes == null) {
                requestCodes = new LinkedList<>();
                pageRequestCodes.put(activityHashCode, requestCodes);
            }
            // push puts the code at the head, so a later drain reports the newest page first.
            requestCodes.push(requestCode);

            // Page requests are tagged with 0xF000 so their results can be recognised later
            int result = 0xF000 | (requestCode & 0xFFF);
            NativePageHandler.Delegate router = (NativePageHandler.Delegate) activity;
            // Example: requestCode 5 becomes 0xF005 (61445). Only the low 12 bits survive, so 4101
            // (0x1005) also gives 0xF005.
            router.openPage(name, arguments, result);
            return true;
        }

        @Override
        public boolean handleClosePage(Object result) {
            ActivityBinding binding = activityBinding;
            if (binding == null) {
                Log.w("PhoenixFlutterPlugin", "Try close native page, but router has "
                        + "no idea how to do it.");
                return false;
            }
            Activity activity = ((PluginRegistry.ActivityBindingImpl) binding).activity;
            if (!(activity instanceof NativePageHandler.Delegate)) {
                Log.w("PhoenixFlutterPlugin", "The " + activity
                        + "doesn't implements NativePageHandler.Delegate !");
                return false;
            }
            // Only a JSONObject result is returned, as a string under "key_result". Anything else
            // finishes the activity with no result set.
            if (result instanceof JSONObject) {
                Intent data = new Intent();
                data.putExtra("key_result", ((JSONObject) result).toString());
                activity.setResult(Activity.RESULT_OK, data);
            }
            activity.finish();
            return true;
        }
    };

    public ActivityResultListener activityResultListener = new ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (router == null) {
                return false;
            }

            // Results without the 0xF000 tag are left for other listeners.
            if ((requestCode & 0xF000) != 0xF000) {
                return false;
            }
            // Example: 0xF005 gives back 5.
            Integer pageRequestCode = requestCode & 0xFFF;
            int activityHashCode = ((PluginRegistry.ActivityBindingImpl) activityBinding).activity.hashCode();
            LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
            if (requestCodes != null) {
                // pageRequestCode is an Integer, so remove() drops the first equal value, not an
                // index.
                requestCodes.remove(pageRequestCode);
            }

            notifyPopped(PhoenixPlugin.this, pageRequestCode);
            return true;
        }
    };

    @Override
    public void onAttachedToEngine(@NonNull EnginePlugin.Binding binding) {
        // Repeated attaches reuse the same router and observer, but the handler is always set
        // again.
        if (router == null) {
            router = new PhoenixRouter(
                new ResultCallback(binding.messenger, "c.b/plugins/phoenix/router", JsonCallCodec.INSTANCE));
        }
        if (engineObserver == null) {
            engineObserver = new PhoenixLifecycle(binding.messenger);
            binding.engine.listeners.add(engineObserver);
        }
        router.handler = nativePageDelegate;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityBinding binding) {
        this.activityBinding = binding;
        ((PluginRegistry.ActivityBindingImpl) binding).resultListeners.add(activityResultListener);

        final Activity activity = ((PluginRegistry.ActivityBindingImpl) binding).activity;
        ((PluginRegistry.ActivityBindingImpl) binding).lifecycleHolder.getLifecycle().a(new DefaultLifecycleObserver() {
            @Override
            public void e(@NonNull androidx.lifecycle.l_2 owner) {
                if (!activity.isFinishing()) {
                    owner.getLifecycle().c(this);
                }
            }

            @Override
            public void f(@NonNull androidx.lifecycle.l_2 owner) {
                int activityHashCode = activity.hashCode();
                LinkedList<Integer> requestCodes = pageRequestCodes.get(activityHashCode);
                if (requestCodes != null) {
                    while (!requestCodes.isEmpty()) {
                        notifyPopped(PhoenixPlugin.this, requestCodes.pop());
                    }
                    pageRequestCodes.remove(activityHashCode);
                }
                owner.getLifecycle().c(this);
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        ((PluginRegistry.ActivityBindingImpl) activityBinding).resultListeners.remove(activityResultListener);
        activityBinding = null;

    }

    @Override
    public void onDetachedFromEngine(@NonNull EnginePlugin.Binding binding) {
        // The handler is cleared only if it is still this plugin's, so a handler set by someone
        // else stays.
        if (router.handler == nativePageDelegate) {
            router.handler = null;
        }
        if (engineObserver != null) {
            binding.engine.listeners.remove(engineObserver);
        }
    }
}
