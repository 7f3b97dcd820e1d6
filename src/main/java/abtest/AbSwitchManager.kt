package abtest

import app.json.GsonHolder

/**
 * Answers an A/B switch from its node: the downloaded one once a newer A/B set is stored, else the
 * bundled ab.json. A key without a node answers the default.
 */
class AbSwitchManager(private val store: ConfigStore) : (String, Boolean?) -> Boolean? {
    override fun invoke(key: String, default: Boolean?): Boolean? {
        val node: ABNode?
        val white: Set<String>
        if (store.hasDownloaded()) {
            node = store.dataSp.getString(key, null)?.let { GsonHolder.GSON.fromJson(it, ABNode::class.java) }
            white = store.dataSp.getString("__global_white_list__", null)?.split(',')?.toSet() ?: emptySet()
        } else {
            val bean = store.envContext.preBuiltAB
            node = bean?.lazyMap?.get(key)
            white = bean?.lazyWhite ?: emptySet()
        }
        return node?.createAllowCheck(white)?.invoke() ?: default
    }
}
