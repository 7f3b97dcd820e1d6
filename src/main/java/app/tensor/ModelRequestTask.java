/*
 * Loads prediction models, preferring a copy cached in private SharedPreferences and fetching a
 * new one when needed. A refetch happens when the a_2.c check for ModelRequest fails, when no
 * models are stored, or when ModelRegistry rejects the saved timestamp. A successful fetch
 * replaces the cache and resets the timestamp, and then the models are loaded and applied in that
 * order. CrashGuard can skip the whole run, or only the fetch and apply steps once ModelRegistry
 * is flagged.
 */
package app.tensor;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.internal.a_2;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import guard.CrashGuard;
import http.HttpCall;
import sdk.SdkConfig;

public final class ModelRequestTask implements Runnable {
    @Override
    public void run() {
        // When CrashGuard has flagged this task, the run does nothing.
        if (CrashGuard.isCrashing(this)) {
            return;
        }
        try {
            HashSet<com.facebook.c_2> behaviors = SdkConfig.behaviors;
            HttpCall.ensureReady();
            SharedPreferences preferences = SdkConfig.applicationContext.getSharedPreferences(
                    "com.facebook.internal.MODEL_STORE",
                    Context.MODE_PRIVATE);
            JSONObject fetched = null;
            String modelString = preferences.getString(
                    "models",
                    null);
            JSONObject models;
            // A missing, empty or malformed stored string counts as no models, which forces a fetch.
            if (modelString != null && !modelString.isEmpty()) {
                try {
                    models = new JSONObject(modelString);
                } catch (JSONException e) {
                    models = new JSONObject();
                }
            } else {
                models = new JSONObject();
            }
            // A missing timestamp reads as 0, which ModelRegistry.isTimestampValid judges on its
            // own terms.
            long timestamp = preferences.getLong(
                    "model_request_timestamp",
                    0);
            if (!a_2.c(a_2.c_2.ModelRequest) ||
                    models.length() == 0 ||
                    !ModelRegistry.isTimestampValid(timestamp)) {
                if (!CrashGuard.isCrashing(ModelRegistry.class)) {
                    try {
                        fetched = ModelRegistry.fetchModels();
                    } catch (Throwable e) {
                        CrashGuard.handle(e, ModelRegistry.class);
                    }
                }
                // A failed or skipped fetch ends the run without loading anything, even when
                // cached models exist. For example, stored models with a stale timestamp and a
                // fetch that returns null leave nothing loaded.
                if (fetched == null) {
                    return;
                }
                // apply writes in the background, so the new timestamp and models may not be on
                // disk yet when loading starts.
                preferences.edit()
                        .putString("models", fetched.toString())
                        .putLong(
                                "model_request_timestamp",
                                System.currentTimeMillis())
                        .apply();
                models = fetched;
            }
            // Loading runs outside the ModelRegistry crash guard, while the applyModels step that
            // follows is guarded.
            ModelRegistry.loadModels(models);
            if (!CrashGuard.isCrashing(ModelRegistry.class)) {
                try {
                    ModelRegistry.applyModels();
                } catch (Throwable e) {
                    CrashGuard.handle(e, ModelRegistry.class);
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            // Only Throwables that are not Exceptions reach the guard; other Exceptions end the
            // run quietly.
            CrashGuard.handle(th, this);
        }
    }

}
