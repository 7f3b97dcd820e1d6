/*
 * Subscribes to the accelerometer through a SensorRegistration and passes its events and accuracy
 * changes on to an optional listener. startListening creates the registration, which registers at
 * once. stopListening unregisters the same forwarder and clears the field. The sensor service is
 * looked up lazily, on the first start.
 */
package app.live2d.plugin

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorEventRelay(
    private val context: Context,
    private val listener: SensorEventListener?
) : SensorEventListener {

    /**
     * The service is resolved only once. A missing service stays null, which makes startListening
     * do nothing.
     */
    val sensorManagerLazy: Lazy<SensorManager?> = lazy { SensorManagerProvider().invoke() }
    /**
     * Set while listening; null before startListening and after stopListening.
     */
    var registration: SensorRegistration? = null

    /**
     * Registers this relay for the accelerometer; does nothing without a sensor service.
     */
    fun startListening() {
        val manager = sensorManagerLazy.value ?: return
        registration = SensorRegistration(manager, Sensor.TYPE_ACCELEROMETER, this)
    }

    fun stopListening() {
        val current = registration ?: return
        // Unregisters the same forwarder instance that SensorRegistration registered, taken from
        // its lazy value.
        current.sensorManager.unregisterListener(current.listenerLazy.value)
        registration = null
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        listener?.onAccuracyChanged(sensor, accuracy)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Null events are dropped, and so are all events when no listener is present.
        if (event == null || listener == null) {
            return
        }
        listener.onSensorChanged(event)
    }

    inner class SensorManagerProvider : () -> SensorManager? {
        override fun invoke(): SensorManager? {
            // The as? cast yields null instead of throwing when the service is absent or of
            // another type.
            return context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        }
    }
}
