package abtest

import app.json.GsonHolder
import com.bilibili.lib.blconfig.internal.ABBean
import okio.BufferedSource

/**
 * Replaces the stored A/B nodes with the downloaded set.
 */
class AbBeanLoader : (BufferedSource, ConfigStore) -> Unit {
    override fun invoke(source: BufferedSource, store: ConfigStore) {
        val bean = GsonHolder.GSON.fromJson<ABBean>(source.readUtf8(), AbTypeToken().type)
        val editor = store.dataSp.edit().clear()
        bean.writeTo(editor)
        editor.commit()
    }
}
