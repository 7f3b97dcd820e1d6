/*
 * Passes sensor readings on to a registration's listener. Events whose sensor type differs from
 * the registered type are dropped, and accuracy changes are ignored.
 */
package app.live2d.plugin

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorEventForwarder(
    private val holder: SensorRegistration.ListenerHolder
) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event or sensor gives a null type, which never equals the registered Int, so such
        // events are dropped.
        val matchesType = event?.sensor?.type == holder.registration.sensorType
        if (matchesType) {
            holder.registration.listener.onSensorChanged(event)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
