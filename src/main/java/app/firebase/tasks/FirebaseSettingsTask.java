/*
 * Runs one of three settings operations chosen by kind. Kind 0 stores a named app's default
 * data-collection flag, and 1 sets the Crashlytics user identifier. Any other kind unsubscribes
 * from a messaging topic and waits for completion. Every path pulls required values from args with
 * Objects.requireNonNull and returns null.
 */
package app.firebase.tasks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import datacollection.DataCollectionSettings;

import fcm.UnsubscribeTopicContinuation;

import fcmplugin.MessagingPluginInit;

import firebasecore.AppHandle;

import tasks.TaskHelpers;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class FirebaseSettingsTask implements Callable {

    public final
    int kind;
    public final
    Map args;

    public FirebaseSettingsTask(Map args, int i) {
        this.kind = i;
        // Both branches store args unchanged, so kind does not affect construction.
        if (i != 1) {
            this.args = args;
        } else {
            this.args = args;
        }
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (kind) {
            case 0: {
                Map args = this.args;
                Object obj = args.get("appName");
                Objects.requireNonNull(obj);
                String str = (String) obj;
                Object obj2 = args.get("enabled");
                Objects.requireNonNull(obj2);
                Boolean enabled = (Boolean) obj2;
                AppHandle app = AppHandle.forName(str);
                app.checkNotDeleted();
                DataCollectionSettings settings = app.dataCollectionStorage.get();
                // Holding the settings monitor makes the preference write and updateEnabled one
                // step with respect to other code synchronized on the same object.
                synchronized (settings) {
                    boolean bl = Boolean.TRUE.equals(enabled);
                    // apply() records the value in memory and writes it to disk asynchronously, so
                    // this call does not wait for storage.
                    settings.preferences.edit()
                            .putBoolean("firebase_data_collection_default_enabled", bl)
                            .apply();
                    settings.updateEnabled(bl);
                }
                return null;
            }
            case 1: {
                Object obj = this.args.get("identifier");
                Objects.requireNonNull(obj);
                String identifier = (String) obj;
                FirebaseCrashlytics.getInstance().setUserId(identifier);
                return null;
            }
            default: {
                Map map = this.args;
                int initFlag = MessagingPluginInit.initFlag;
                FirebaseMessaging messaging = FirebaseMessaging.c();
                Object obj = map.get("topic");
                Objects.requireNonNull(obj);
                String topic = (String) obj;
                // As with subscribe, an UnsubscribeTopicContinuation is chained onto messaging.i,
                // and the caller blocks on it through TaskHelpers.await.
                TaskHelpers.await(messaging.i.onSuccessTask(new UnsubscribeTopicContinuation(topic)));
                return null;
            }
        }
    }
}
