/*
 * Builds a reusable allow check from a deserialized node: a matching blacklist tree denies, a
 * whitelisted uid allows, otherwise the decision tree decides, and a runtime failure yields false.
 */
package abtest

import com.google.gson.annotations.SerializedName
import app.log2.Logger2
import configenv.ConfigEnv

data class ABNode(
  @SerializedName("n") val name: String?,
  @SerializedName("tree") val tree: DecisionTree?,
  @SerializedName("wl") val whitelist: String?,
  @SerializedName("black_tree") val blackTree: List<DecisionTree>?
) {
  fun createAllowCheck(globalWhite: Set<String>): () -> Boolean {
    // Blacklist trees are evaluated once here, and their resulting checks run on every call.
    val lazy = (blackTree ?: emptyList()).map { it.evaluate() }
    // Black list
    val blackCheck: () -> Boolean = { lazy.any { it() } }
    // white list: first the global list, then the node's own list

    val globalChecked = run {
      val uid = ConfigEnv.getUid()
      // The uid is read once, at creation. For example, uid 42 passes if the global set holds "42"
      // or the whitelist is "7,42".
      uid != null && (globalWhite.contains("$uid") || whitelist?.split(',')?.contains("$uid") == true)
    }
    val innerTree by lazy { tree!!.evaluate() }

    return {
      var result = false
      try {
        val blackChecked = blackCheck()
        if (!blackChecked) {
          if (globalChecked) {
            result = true
          } else {
            // regular tree condition
            result = innerTree()
          }
        }
      } catch (e: RuntimeException) {
        Logger2.error(ABLogger, "Illegal", e)
      }
      result
    }
  }
}
