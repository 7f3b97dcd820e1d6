package abtest

import com.google.gson.annotations.SerializedName

/**
 * The newest version, as "<channel>.zip" holds it.
 */
data class FrameInfo(@SerializedName("v") val headerVer: Long = 0)
