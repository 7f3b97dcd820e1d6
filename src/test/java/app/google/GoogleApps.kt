package app.google

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Google's apps as a device has them: system packages signed with the Google key that play-services-basement checks. */
object GoogleApps {
    const val PLAY_SERVICES = "com.google.android.gms"
    const val PLAY_STORE = "com.android.vending"
    val BILLING_SERVICE = ComponentName(PLAY_STORE, "com.android.vending.billing.InAppBillingService")

    fun install(vararg names: String) {
        val keys = ReflectionHelpers.getStaticField<Array<Any>>(Class.forName("com.google.android.gms.common.zzm"), "zza")
        val key = ReflectionHelpers.callInstanceMethod<ByteArray>(keys[0], "zzf")
        for (name in names) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = name
                versionCode = playservices.PlayServicesAvailability.versionCode
                signatures = arrayOf(Signature(key))
                applicationInfo = ApplicationInfo().apply { packageName = name; flags = ApplicationInfo.FLAG_SYSTEM }
            })
        }
        // Play services' advertising-id service is not modelled: its bind fails, as on a device without it, so
        // the SDKs that ask for the id (Facebook's attribution, through play-services-ads-identifier) go without.
        // Robolectric would connect it with a null binder, which AdvertisingIdClient can't take.
        if (PLAY_SERVICES in names) {
            shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        }
    }

    /** The Play Store's billing service, which the billing client binds to (the Play Store installed first, or a package made for it). */
    fun installBilling() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addServiceIfNotPresent(BILLING_SERVICE)
            addIntentFilterForService(BILLING_SERVICE, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        }
    }
}
