/*
 * Reports one analytics event on whatever thread runs it. Mode 0 hands the event straight to the
 * event sampler. Any other mode reports only image-load and network events, and only when a
 * per-host-and-path sampler accepts the request URL; the sample rate is then added to a copy of
 * the params. Other ids under those modes are dropped.
 */
package app.bridge;

import android.net.Uri;

import java.util.Map;

import analytics.NeuronTracker;
import app.apm.sampling.ImageSampler;
import app.apm.sampling.NetSampler;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import telemetry.session.EventSampler;

public final class ReportTask implements Runnable {
   public final int mode;
   public final String id;
   public final Map params;
   public final boolean shouldReport;

   public ReportTask(String id, Map params, boolean shouldReport, int mode) {
      this.mode = mode;
      this.id = id;
      this.params = params;
      this.shouldReport = shouldReport;
   }

   @Override
   public final void run() {
      switch (this.mode) {
      case 0: {
         String id = this.id;
         Map params = this.params;
         boolean shouldReport = this.shouldReport;
         Intrinsics.checkNotNullExpressionValue(id, "id");
         EventSampler.reportEvent(id, params, shouldReport);
         return;
      }
      default: {
         // image and network events are only reported when sampled, together with the sample rate
         String id = this.id;
         Map params = this.params;
         boolean shouldReport = this.shouldReport;
         Intrinsics.checkNotNullExpressionValue(id, "id");
         Lazy samplingConfig = EventSampler.samplingConfig;
         // Null params, another id, a missing real_request_url, or a URL without host or path all
         // end the task with nothing reported.
         if (params != null && (Intrinsics.areEqual("infra.webimage", id) || Intrinsics.areEqual("infra.net", id))) {
            String url = (String)params.get("real_request_url");
            Uri uri;
            if (url == null) {
               uri = null;
            } else {
               uri = Uri.parse(url);
            }

            if (uri != null) {
               String host = uri.getHost();
               String path = uri.getPath();
               if (host != null && path != null) {
                  if (Intrinsics.areEqual("infra.webimage", id)) {
                     Pair sample = ImageSampler.INSTANCE.imageSampling(host, path);
                     // The sampler returns (accepted, rate). For example, (true, 0.1) sends the
                     // event with rate "0.1", while (false, any rate) sends nothing.
                     boolean sampled = (Boolean)sample.getFirst();
                     float rate = ((Number)sample.getSecond()).floatValue();
                     if (sampled) {
                        // The params are copied so the caller's map is not modified when rate is
                        // added.
                        Map map = MapsKt.toMutableMap(params);
                        map.put("rate", String.valueOf(rate));
                        NeuronTracker.logInfraEvent(shouldReport, id, map, EventSampler.samplingSwitch);
                     }
                  } else {
                     // Works like the image branch but with the network sampler; only infra.net
                     // can reach here.
                     Pair sample = NetSampler.INSTANCE.netSampling(host, path);
                     boolean sampled = (Boolean)sample.getFirst();
                     float rate = ((Number)sample.getSecond()).floatValue();
                     if (sampled) {
                        Map map = MapsKt.toMutableMap(params);
                        map.put("rate", String.valueOf(rate));
                        NeuronTracker.logInfraEvent(shouldReport, id, map, EventSampler.samplingSwitch);
                     }
                  }
               }
            }
         }

         return;
      }
      }
   }
}
