/*
 * Registers a forwarding listener for the default sensor of the given type during construction, at
 * game delay. It exposes that forwarder through listenerLazy so that it can be unregistered later.
 */
package app.live2d.plugin

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorRegistration(
    val sensorManager: SensorManager,
    val sensorType: Int,
    val listener: SensorEventListener
) {

    /**
     * Each registration builds exactly one forwarder, and its ListenerHolder links the forwarder
     * back to this registration.
     */
    val listenerLazy: Lazy<SensorEventListener> = lazy { ListenerHolder().invoke() }

    init {
        val sensor: Sensor? = sensorManager.getDefaultSensor(sensorType)
        // Reading the lazy value here is what creates the forwarder.
        sensorManager.registerListener(listenerLazy.value, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    inner class ListenerHolder : () -> SensorEventForwarder {
        override fun invoke(): SensorEventForwarder {
            return SensorEventForwarder(this)
        }

        val registration: SensorRegistration
            get() = this@SensorRegistration
    }
}
