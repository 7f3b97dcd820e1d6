package app.prinetia

import android.content.Context
import android.content.SharedPreferences
import com.bilibili.xpref.XprefProvider

class PrinetiaChangeListener(
    private val provider: XprefProvider,
    private val authority: String,
    context: Context
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Sends notifyChange on the prinetia uri plus authority and key. A null key travels as the
     * "$prinetia.NULL" segment, which PrefsObserver turns back into null.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, name: String?) {
        // Does nothing once the provider has no context.
        val context = provider.context ?: return
        val uri = PrinetiaUris.getPrinetiaUri(context).buildUpon().appendPath(authority)
            .appendPath(name ?: "\$prinetia.NULL").build()
        context.contentResolver.notifyChange(uri, null, false)
    }
}
