package envproviders

import telemetry.session.DeviceInfo

/**
 * The device id that the A/B trees hash into buckets.
 */
class DeviceIdSupplier private constructor() : () -> String {
    override fun invoke(): String = DeviceInfo.DeviceIds.secureId()

    companion object {
        val INSTANCE = DeviceIdSupplier()
    }
}
