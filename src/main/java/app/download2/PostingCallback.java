/*
 * Acts as a bolts continuation for a download task. When the task completes, it wraps the request
 * info, the finished task and the Flutter result in a kind-0 JsBridgeTask and posts it through
 * host.handler, so the result is answered on that handler's thread.
 */
package app.download2;

import bolts.Continuation;
import bolts.Task;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

public final class PostingCallback implements Continuation {
   public final BridgeHost host;
   public final DownloadTaskInfo requestWrap;
   public final MethodChannel.Result result;

   public PostingCallback(BridgeHost host, DownloadTaskInfo requestWrap, MethodChannel.Result result) {
      this.host = host;
      this.requestWrap = requestWrap;
      this.result = result;
   }

   @Override
   public Object then(Task task) {
      BridgeHost host = this.host;
      DownloadTaskInfo requestWrap = this.requestWrap;
      MethodChannel.Result result = this.result;
      Intrinsics.checkNotNullParameter(host, "this$0");
      Intrinsics.checkNotNullParameter(requestWrap, "$requestWrap");
      Intrinsics.checkNotNullParameter(result, "$result");
      // Whatever post returns becomes this continuation's result; the incoming task is passed
      // along unchanged for JsBridgeTask to read.
      return host.handler.post(new JsBridgeTask(requestWrap, task, result));
   }
}
