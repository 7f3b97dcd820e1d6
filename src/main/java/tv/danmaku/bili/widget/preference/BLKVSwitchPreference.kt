/*
 * A switch preference that reads and saves its checked state through the store from
 * lazyKv(PrefKeys.INSTANCE), not the default shared preferences.
 */
package tv.danmaku.bili.widget.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import kvstore.PrefKeys
import lazykv.lazyKv

class BLKVSwitchPreference(context: Context, attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs) {
    @JvmField
    val kvStoreLazy = lazyKv(PrefKeys.INSTANCE)

    /**
     * Reading value in the constructor creates the store immediately, so it is in place before the
     * preference is attached and loads its saved state.
     */
    init {
        // Hand the lazily created KV store to this preference
        preferenceDataStore = kvStoreLazy.value
    }
}
