/*
 * Provides two shared Callable instances. Kind 0 returns whatever the Flutter plugin registry's
 * b() yields. Any other kind starts a messaging token deletion and blocks until it finishes. The
 * deletion path picks one of three routes from the messaging instance's state, and every route
 * ends by waiting on the resulting PendingTask.
 */
package app.firebase.tasks;

import com.google.firebase.messaging.FirebaseMessaging;

import fcm.DeleteIidTokenRunnable;
import fcm.DeleteTokenRunnable;

import fcmplugin.MessagingPluginInit;

import tasks.PendingTask;
import tasks.TaskHelpers;
import tasks.TaskSource;

import threads.NamedThreadFactory;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseInitTask implements Callable {
    public static final FirebaseInitTask pluginRegistryTask = new FirebaseInitTask(0);
    public static final FirebaseInitTask tokenTask = new FirebaseInitTask(1);
    public final
    int kind;

    public FirebaseInitTask(int i) {
        this.kind = i;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (kind) {
            case 0:
                return FlutterFirebasePluginRegistry.b();
            default: {
                int initFlag = MessagingPluginInit.initFlag;
                FirebaseMessaging messaging = FirebaseMessaging.c();
                PendingTask result;
                // With a non-null b, DeleteIidTokenRunnable runs on the messaging instance's own h
                // executor and completes source's task.
                if (messaging.b != null) {
                    TaskSource source = new TaskSource<>();
                    messaging.h.execute(new DeleteIidTokenRunnable(messaging, source));
                    result = source.task;
                } else if (messaging.f() == null) {
                    result = TaskHelpers.forResult(null);
                } else {
                    TaskSource source = new TaskSource<>();
                    // A new single-thread executor is created for each call to run
                    // DeleteTokenRunnable. Calling shutdown right after execute still lets that
                    // queued runnable finish, after which the thread ends.
                    ExecutorService networkIo = Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io"));
                    networkIo.execute(new DeleteTokenRunnable(messaging, source));
                    networkIo.shutdown();
                    result = source.task;
                }
                // Blocking on the task here is why call declares InterruptedException and
                // ExecutionException.
                TaskHelpers.await(result);
                return null;
            }
        }
    }
}
