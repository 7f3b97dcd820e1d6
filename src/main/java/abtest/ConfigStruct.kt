package abtest

import com.google.gson.annotations.SerializedName

/**
 * The version file "<channel>_<version>.zip" holds this as JSON.
 */
data class ConfigStruct(@SerializedName("current") val currentItem: ConfigItem? = null)
