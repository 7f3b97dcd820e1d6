package app.live2d.plugin

class EventStreamHandler : xk.d_2.d_3 {

    var sink: xk.d_2.b_2? = null

    companion object {
        /**
         * Shared by all instances; onCancel removes only this instance's sink.
         */
        val listeners = mutableListOf<xk.d_2.b_2>()
    }

    override fun onListen(arguments: Any?, listener: xk.d_2.b_2?) {
        sink = listener
        if (sink != null) {
            listeners.add(sink!!)
        }
    }

    override fun onCancel(arguments: Any?) {
        if (sink != null) {
            listeners.remove(sink!!)
        }
        sink = null
    }
}
