/*
 * Performs one of four operations selected by kind, reading inputs from the args map. Kind 0
 * deletes a named app, 1 sets a Crashlytics custom key, and 2 subscribes to a messaging topic and
 * waits for the result. Any other kind sends an upstream message as a broadcast intent. Each path
 * returns null, and a missing required key throws NullPointerException through
 * Objects.requireNonNull.
 */
package app.firebase.tasks;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import fcm.OutgoingMessage;
import fcm.SubscribeTopicContinuation;

import fcmplugin.MessageArguments;
import fcmplugin.MessagingPluginInit;

import firebasecore.AppHandle;

import tasks.TaskHelpers;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class FirebaseMessagingTask implements Callable {

public final int kind;
public final Map args;

public FirebaseMessagingTask(Map args, int i) {
        kind = i;
        // Every branch stores args the same way, so kind has no effect on construction.
        if (i!=1){
            if(i!=2){
                this.args=args;
            }else{
                this.args = args;
            }
        }else{
            this.args=args;
        }
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (kind) {
            case 0: {
                Object obj = args.get("appName");
                Objects.requireNonNull(obj);
                AppHandle app = AppHandle.forName((String) obj);
                // An IllegalStateException from delete is swallowed, and the task still returns
                // null.
                try {
                    app.delete();
                } catch (IllegalStateException ignored) {
                }
                return null;
            }
            case 1: {
                Map map = args;
                Object obj = map.get("key");
                Objects.requireNonNull(obj);
                String key = (String) obj;
                Object value = map.get("value");
                Objects.requireNonNull(value);
                // The value must be a String; any other type fails this cast with
                // ClassCastException.
                FirebaseCrashlytics.getInstance().setCustomKey(key, (String) value);
                return null;
            }
            case 2: {
                Map map = args;
                int initFlag = MessagingPluginInit.initFlag;
                FirebaseMessaging messaging = FirebaseMessaging.c();
                Object obj = map.get("topic");
                Objects.requireNonNull(obj);
                // The subscribe continuation is chained onto messaging.i with onSuccessTask, and
                // the caller blocks on the chained task through TaskHelpers.await.
                TaskHelpers.await(messaging.i.onSuccessTask(new SubscribeTopicContinuation((String) obj)));
                return null;
            }
            default:
                // Sends an upstream message through Google Play services.
                Map args = this.args;
                int initFlag = MessagingPluginInit.initFlag;
                FirebaseMessaging messaging = FirebaseMessaging.c();
                OutgoingMessage message = MessageArguments.toMessage(args);
                Objects.requireNonNull(messaging);
                // A null or empty 'to' address is rejected before any intent is built.
                if (TextUtils.isEmpty(message.getTo())) {
                    throw new IllegalArgumentException("Missing 'to'");
                }
                Intent sendIntent = new Intent("com.google.android.gcm.intent.SEND");
                Intent appIntent = new Intent();
                appIntent.setPackage("com.google.example.invalidpackage");
                // The PendingIntent stored under the "app" extra gets a flag value only on API
                // level 23 and above, and 0 below it.
                sendIntent.putExtra("app", PendingIntent.getBroadcast(messaging.d, 0, appIntent, Build.VERSION.SDK_INT >= 23 ? 67108864 : 0));
                sendIntent.setPackage("com.google.android.gms");
                sendIntent.putExtras(message.bundle);
                // The intent goes out as an ordered broadcast, received only by receivers holding
                // the named permission. The payload extras come from message.bundle, copied just
                // above.
                messaging.d.sendOrderedBroadcast(sendIntent, "com.google.android.gtalkservice.permission.GTALK_SERVICE");
                return null;
        }
    }
}
