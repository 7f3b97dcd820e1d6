package envproviders

import telemetry.session.DeviceInfo

/**
 * The client id, the hashed device id the app sends over the network.
 */
class NetworkStringSupplier private constructor() : () -> String {
    override fun invoke(): String = DeviceInfo.DeviceIds.hashedDeviceId()

    companion object {
        val INSTANCE = NetworkStringSupplier()
    }
}
