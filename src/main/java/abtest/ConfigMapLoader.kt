package abtest

import app.json.GsonHolder
import okio.BufferedSource

/**
 * Replaces the stored config with the downloaded JSON map.
 */
class ConfigMapLoader : (BufferedSource, ConfigStore) -> Unit {
    override fun invoke(source: BufferedSource, store: ConfigStore) {
        val map = GsonHolder.GSON.fromJson<Map<String, String>>(source.readUtf8(), ConfigTypeToken().type)
        val editor = store.dataSp.edit().clear()
        for ((key, value) in map) {
            editor.putString(key, value)
        }
        editor.commit()
    }
}
