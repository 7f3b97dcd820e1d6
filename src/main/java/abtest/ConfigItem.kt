package abtest

/**
 * One published version: its content version, the zip's URL and MD5, and patch URLs keyed by the
 * content version they apply to.
 */
data class ConfigItem(
    val cv: String? = null,
    val url: String = "",
    val md5: String? = null,
    val diffs: Map<String?, String>? = null
)
