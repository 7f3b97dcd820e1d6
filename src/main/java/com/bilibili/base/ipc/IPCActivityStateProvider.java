/*
 * Keeps two activity counters in this provider instance and lets other components change and read
 * them through ContentProvider calls. call() and update() accept state_create, state_destroy,
 * state_start and state_stop, adjust the matching counter under a lock, notify observers of a URI
 * that carries a count query parameter, and then push the method and the new value to every
 * registered IActivityStateCallback. call() also registers and unregisters those callbacks when
 * its extras carry a binder. query() returns both counters as a single row.
 */
package com.bilibili.base.ipc;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.IActivityStateCallback;

public class IPCActivityStateProvider extends ContentProvider {

    private static final String COUNT_FOREGROUND_ACTIVITIES = "count_foreground_activities";
    private static final String COUNT_VISIBLE_ACTIVITIES = "count_visible_activities";
    /**
     * These are the column names of the cursor from query, in the same order as stateCounts.
     */
    public static final String[] COUNTER_NAMES = new String[]{COUNT_FOREGROUND_ACTIVITIES, COUNT_VISIBLE_ACTIVITIES};

    /**
     * Index 0 moves with state_create and state_destroy, index 1 with state_start and state_stop;
     * nothing clamps them, so a destroy or stop before its pair drives a counter below zero.
     */
    public final int[] stateCounts = new int[2];
    public final Bundle countBundle = new Bundle();

    /**
     * RemoteCallbackList keys registrations by binder and drops callbacks whose process dies.
     */
    public final RemoteCallbackList<IActivityStateCallback> callbacks = new RemoteCallbackList<IActivityStateCallback>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(method)) {
            return super.call(method, arg, extras);
        }

        // A binder that comes with a method other than register_binder or unregister_binder, or
        // one that cannot be resolved, falls through to the counter handling below.
        if (extras != null && extras.containsKey("binder")) {
            IActivityStateCallback callback = null;
            try {
                IBinder binder = extras.getBinder("binder");
                if (binder != null) {
                    // Use the local implementation when in-process, otherwise wrap the remote binder
                    IInterface localInterface = binder.queryLocalInterface("com.bilibili.base.IActivityStateCallback");
                    if (localInterface instanceof IActivityStateCallback) {
                        callback = (IActivityStateCallback) localInterface;
                    } else {
                        callback = new IActivityStateCallback.Stub.Proxy(binder);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (callback != null) {
                if ("register_binder".equalsIgnoreCase(method)) {
                    callbacks.register(callback);
                    return null;
                }
                if ("unregister_binder".equalsIgnoreCase(method)) {
                    callbacks.unregister(callback);
                    return null;
                }
            }
        }

        // arg must be the URI to notify; without it no counter changes.
        if (TextUtils.isEmpty(arg)) {
            return super.call(method, arg, extras);
        }

        int level = 0;

        // The change and the read of level share one lock, so level is the value right after this
        // call's change: a second state_create returns 2.
        synchronized (stateCounts) {
            if ("state_create".equalsIgnoreCase(method)) {
                stateCounts[0]++;
                level = stateCounts[0];
            } else if ("state_destroy".equalsIgnoreCase(method)) {
                stateCounts[0]--;
                level = stateCounts[0];
            } else if ("state_start".equalsIgnoreCase(method)) {
                stateCounts[1]++;
                level = stateCounts[1];
            } else if ("state_stop".equalsIgnoreCase(method)) {
                stateCounts[1]--;
                level = stateCounts[1];
            } else {
                return super.call(method, arg, extras);
            }
        }

        Uri currentUri = Uri.parse(arg);
        Uri.Builder currentUriBuilder = currentUri.buildUpon();

        // appendQueryParameter adds ?count=N, or &count=N when arg already has a query.
        currentUriBuilder.appendQueryParameter("count", String.valueOf(level));
        Uri newUri = currentUriBuilder.build();

        // The notifyChange overload that takes flags exists only from API 24, so older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // sync-to-network flag combined with the hidden no-delay flag
            context.getContentResolver().notifyChange(
                    newUri,
                    null,
                    32769
            );
        } else {
            context.getContentResolver().notifyChange(
                    newUri,
                    null
            );
        }

        // Each call returns its own Bundle.
        Bundle result = new Bundle();
        // The caller receives the same level that observers and callbacks see.
        result.putInt("count", level);
        broadcast(method, level);
        return result;
    }

    private void broadcast(String method, int level) {
        // beginBroadcast and finishBroadcast must not overlap, so concurrent broadcasts queue on
        // callbacks; a failing callback is logged and the rest still run.
        synchronized (callbacks) {
            int size = callbacks.beginBroadcast();
            for (int i = 0; i < size; i++) {
                try {
                    callbacks.getBroadcastItem(i).onStateChanged(method, level);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Nothing is stored, so inserts, deletes and type lookups return null or 0.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The last path segment must be non-empty, but its value does not choose the result: any
        // such URI gets the current pair of counters, and projection and selection are ignored.
        String method = uri.getLastPathSegment();

        if (TextUtils.isEmpty(method)) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(COUNTER_NAMES, 1);
        cursor.addRow(
                new Integer[]{
                        stateCounts[0],
                        stateCounts[1]
                }
        );
        return cursor;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Follows the same counter rules as call(), keyed by the last path segment instead of the
        // method; values are ignored, no binders are handled, and the uri itself gets the count
        // parameter.
        String method = uri.getLastPathSegment();
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(method)) {
            return 0;
        }

        int level = 0;

        synchronized (stateCounts) {
            if ("state_create".equalsIgnoreCase(method)) {
                stateCounts[0]++;
                level = stateCounts[0];
            } else if ("state_destroy".equalsIgnoreCase(method)) {
                stateCounts[0]--;
                level = stateCounts[0];
            } else if ("state_start".equalsIgnoreCase(method)) {
                stateCounts[1]++;
                level = stateCounts[1];
            } else if ("state_stop".equalsIgnoreCase(method)) {
                stateCounts[1]--;
                level = stateCounts[1];
            } else {
                return 0;
            }
        }

        Uri.Builder currentUriBuilder = uri.buildUpon();

        currentUriBuilder.appendQueryParameter("count", String.valueOf(level));
        Uri newUri = currentUriBuilder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // sync-to-network flag combined with the hidden no-delay flag
            context.getContentResolver().notifyChange(
                    newUri,
                    null,
                    32769
            );
        } else {
            context.getContentResolver().notifyChange(
                    newUri,
                    null
            );
        }

        broadcast(method, level);
        // Returns 1 when a counter changed, and 0 for a missing context, an empty segment or an
        // unknown method.
        return 1;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
