/*
 * Filters completed network events and forwards the rest to the infra tracker. Events are dropped
 * if the host is not tracked or the scheme is blank, if the call was interrupted or cancelled, or
 * if the connectivity state is not 1, 2, 4 or 5. Image calls then use the image sampler and all
 * other calls use the net sampler.
 */
package app.apm.sampling

import android.os.SystemClock
import analytics.NeuronTracker
import app.network.ConnectivityMonitor
import app.network.listener.NetworkEventListener
import com.bilibili.lib.rpc.track.model.CallType
import com.bilibili.lib.rpc.track.model.NetworkEvent

class NetworkEventReporter : NetworkEventListener {

    override fun onEvent(frameInfo: NetworkEvent) {
        if (!(frameInfo.host.isNotBlank() && frameInfo.scheme.isNotBlank() && TrackedHosts.trackedHostSet.contains(
                frameInfo.host
            ))
        ) {
            return
        }
        if ("java.io.InterruptedIOException" == frameInfo.netExceptionName) {
            return
        }
        if (frameInfo.netExceptionMessage?.contains("cancel", ignoreCase = true) == true) {
            // java.io.IOException: Canceled
            // 请求取消的不回传
            return
        }
        // Refreshes the monitor only when its last refresh is at least 5000 ms old, then reads the
        // state while holding the class lock.
        val state = ConnectivityMonitor.getInstance().run {
            if (SystemClock.elapsedRealtime() - lastRefreshTime >= 5000) {
                refresh()
            }
            synchronized(ConnectivityMonitor::class.java) { state }
        }

        // only report on these network types
        if (!(state == 1 ||
                    state == 2 ||
                    state == 5 ||
                    state == 4)
        ) {
            return
        }

        if (frameInfo.callType == CallType.IMAGE) {
            val (passSample, sample) = ImageSampler.imageSampling(frameInfo.host, frameInfo.path)
            NeuronTracker.logInfraEvent(false, "infra.webimage",
                FrameInfo.toMap(frameInfo, sample),
                samplingSwitch = ConstantBoolean(passSample))
        } else {
            // A 401 response skips the net sampler and is always reported at rate 1.
            val (passSample, sample) = if (frameInfo.httpCode == 401) {
                true to 1f
            } else {
                NetSampler.netSampling(frameInfo.host, frameInfo.path)
            }
            // Non-image events that fail sampling are dropped here, whereas image events hand
            // their decision to the tracker as the switch.
            if (passSample) {
                NeuronTracker.logInfraEvent(false, "infra.net", FrameInfo.toMap(frameInfo, sample),
                    samplingSwitch = AlwaysTrue)
            }
        }
    }
}
