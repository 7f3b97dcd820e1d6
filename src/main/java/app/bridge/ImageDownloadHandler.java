/*
 * Starts image downloads requested over a Flutter method channel, accepting only the "image"
 * method. onMethodCall checks the URL and save path and derives a task key from the save path. It
 * registers a DownloadTaskInfo under that key in the shared BridgeHost's taskMap, then runs a
 * DownloadTask on the host's executor, or on the default download executor when the host has none
 * usable. A PostingCallback continuation receives the channel result. A request whose key is
 * already registered is refused before anything is queued.
 */
package app.bridge;

import androidx.annotation.NonNull;

import app.download2.BridgeHost;
import app.download2.DownloadExecutors;
import app.download2.DownloadTask;
import app.download2.DownloadTaskInfo;
import app.download2.PostingCallback;

import bolts.Task;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import json2.JsonAccessor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.engine.PluginBinding;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public class ImageDownloadHandler implements MethodChannel.MethodCallHandler {
    /**
     * The activity provider argument is not stored.
     */
    public ImageDownloadHandler(final PluginBinding.ActivityProvider activityProvider) {
    }

    @Override
    public void onMethodCall(@NonNull final MethodCall methodCall, @NonNull final MethodChannel.Result completer) {
        final JsonAccessor jsonAccessor = new JsonAccessor(methodCall.arguments);
        final String method = methodCall.method;
        Objects.requireNonNull(method);
        if (!method.equals("image")) {
            completer.notImplemented();
            return;
        }
        final String imageName = jsonAccessor.getString("imageName");
        final String imageUrl = jsonAccessor.getString("imageUrl");
        final String savePath = jsonAccessor.getString("savePath");
        // The width argument is stored in the task info's referer field; a missing value becomes
        // "".
        String width = jsonAccessor.getString("width");
        // A missing track flag defaults to true and is stored as allowRetry.
        final boolean track = jsonAccessor.getBoolean("track", true);
        // A null or empty imageUrl or savePath fails with "download task parameter invalidate";
        // imageName and width are optional.
        if (imageUrl != null && !imageUrl.isEmpty() && savePath != null && !savePath.isEmpty()) {
            if (width == null) {
                width = "";
            }
            final BridgeHost instance = BridgeHost.instance.getValue();
            Objects.requireNonNull(instance);
            Intrinsics.checkNotNullParameter(completer, "result");
            Intrinsics.checkNotNullParameter(imageUrl, "downloadUrl");
            Intrinsics.checkNotNullParameter(savePath, "savePath");
            Intrinsics.checkNotNullParameter(width, "width");
            // The split is used only to count segments; a leading "/" adds an empty first segment.
            final List parts = StringsKt.split(savePath, new String[]{"/"}, false, 0);
            // Keeps the last two path segments as the task key.
            String relativePath = savePath;
            if (parts.size() > 2) {
                // Finds the second-to-last "/" and keeps what follows. For example,
                // "/data/comic/12/3.jpg" splits into 5 parts and gives "12/3.jpg". A path with at
                // most two segments, such as "12/3.jpg", is used whole.
                final int indexOf = savePath.lastIndexOf("/", savePath.lastIndexOf("/") - 1) + 1;
                relativePath = savePath.substring(indexOf);
                Intrinsics.checkNotNullExpressionValue(relativePath, "(this as java.lang.String).substring(startIndex)");
            }
            // A request is refused with "download task repeat" while taskMap holds its key.
            if (instance.taskMap.containsKey(relativePath)) {
                completer.error("", "download task repeat", null);
                return;
            }
            final DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo(relativePath, imageUrl, savePath, 0);
            String eTag;
            if (imageName == null) {
                eTag = "";
            }
            else {
                eTag = imageName;
            }
            Intrinsics.checkNotNullParameter(eTag, "<set-?>");
            ((DownloadTaskInfo)downloadTaskInfo).eTag = eTag;
            Intrinsics.checkNotNullParameter(width, "<set-?>");
            ((DownloadTaskInfo)downloadTaskInfo).referer = width;
            downloadTaskInfo.allowRetry = track;
            // The key is registered before the task starts, so a second request for the same file
            // is refused for as long as this entry stays in taskMap.
            instance.taskMap.put(relativePath, downloadTaskInfo);
            final DownloadTask downloadTask = new DownloadTask(instance, downloadTaskInfo);
            final ExecutorService executor = instance.executor;
            Object executorService;
            // An ExecutorService that has been shut down rejects new work, so a missing or
            // shut-down host executor is replaced by the default download executor.
            if (executor != null) {
                Intrinsics.checkNotNull((Object)executor);
                if (!executor.isShutdown()) {
                    executorService = instance.executor;
                }
                else {
                    executorService = DownloadExecutors.INSTANCE.getDefault();
                }
            }
            else {
                executorService = DownloadExecutors.INSTANCE.getDefault();
            }
            // The completer goes to the PostingCallback continuation, so this method sends no
            // success reply itself.
            Task.call(downloadTask, (ExecutorService)executorService).continueWith(new PostingCallback(instance, downloadTaskInfo, completer));
        }
        else {
            completer.error("", "download task parameter invalidate", null);
        }
    }
}
