package abtest

/**
 * Reads a config value: from the downloaded config once one newer than the bundled one is stored,
 * else from the bundled config.json.
 */
class SecureConfigReader(private val store: ConfigStore) : (String, String?) -> String? {
    override fun invoke(key: String, default: String?): String? {
        return if (store.hasDownloaded()) {
            store.dataSp.getString(key, null) ?: default
        } else {
            store.envContext.preBuiltConfig[key] ?: default
        }
    }
}

/**
 * True once a downloaded set newer than the bundled one is stored. A version bump without a
 * download (same content version) keeps the bundled set.
 */
internal fun ConfigStore.hasDownloaded(): Boolean =
    hasNewerVersion() && envContext.envBaseSp.contains(config.dataVersionKey)
