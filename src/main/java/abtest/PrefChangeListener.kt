package abtest

import android.content.SharedPreferences

class PrefChangeListener(
    private val onChange: (SharedPreferences, String) -> Unit
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key != null) {
            onChange(sharedPreferences, key)
        }
    }
}
