package kvstore

import app.util.WireFormatUtil

/** Makes the store that KV-backed preferences use: the app's foundation BLKV store. */
class PrefKeys : () -> KvStore {
    override fun invoke() = KvStore(WireFormatUtil.getFoundationPreferences())

    companion object {
        @JvmField
        val INSTANCE = PrefKeys()
    }
}
