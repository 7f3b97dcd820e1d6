package session

import app.apm.sampling.NetworkEventReporter
import okhttp3.Call
import okhttp3.EventListener
import telemetry.session.ConnectMetricsListener
import telemetry.session.NoopEventSink
import telemetry.session.NoopNetworkListener

/**
 * Gives every call of the shared clients a listener of its own that measures the call and hands
 * the finished event to the reporter.
 */
class SessionHook private constructor() : EventListener.Factory {

    override fun create(call: Call): EventListener =
        ConnectMetricsListener(NetworkEventReporter(), NoopNetworkListener(), NoopEventSink())

    companion object {
        @JvmField
        val INSTANCE = SessionHook()
    }
}
