/*
 * Holds the current environment for the whole process and keeps it in step with the foundation
 * preferences in both directions. Setting current stores the constant's ordinal under
 * foundation:env and emits it on envSubject. A change to that key from anywhere sets current again
 * from the stored value. The first read comes from DefaultEnvProvider.
 */
package env

import android.content.SharedPreferences
import app.lazy.SynchronizedLazy
import app.util.WireFormatUtil
import rx.subjects.PublishSubject
import kotlin.reflect.KProperty

object EnvManager {
    private val envSubject: PublishSubject<Env> = PublishSubject.create()

    init {
        WireFormatUtil.getFoundationPreferences().registerOnSharedPreferenceChangeListener(EnvChangeListener)
    }

    var current: Env
        get() = this.currentObservable.getValue(this, EnvManager::current)
        private set(value) {
            this.currentObservable.setValue(this, EnvManager::current, value)
        }
    val currentObservable: SynchronizedLazy<Env> =
        object : SynchronizedLazy<Env>(DefaultEnvProvider) {
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Env) {
                synchronized(this.lock) {
                    // Skipping equal values breaks the loop: the preference write below fires
                    // EnvChangeListener, which sets the same value again and returns here.
                    if (this.getValue(thisRef, property) == value) return
                    super.setValue(thisRef, property, value)
                    // The ordinal matches how DefaultEnvProvider decodes it: PROD is 0 and TEST is
                    // 1.
                    WireFormatUtil.getFoundationPreferences().edit().putInt("foundation:env", value.ordinal).apply()
                    this@EnvManager.envSubject.onNext(value)
                }
            }
        }

    internal object EnvChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            if ("foundation:env" == key) {
                EnvManager.current = if (WireFormatUtil.getFoundationPreferences().getInt("foundation:env", 0) == 0) Env.PROD else Env.TEST
            }
        }
    }
}
